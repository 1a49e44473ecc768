package net.lorvidor.app.core.config

/**
 * 构建期常量。
 */
object BuildFlags {
    /** 环境切换开关；当前构建固定关闭，强制使用线上 prod */
    val allowEnvironmentSwitch: Boolean
        get() = false

    /** 应用版本（V1.0.1） */
    const val appVersion = "1.0.1"

    /** 平台标识 */
    const val platform = "android"

    /** 是否 debug 构建 */
    val isDebug: Boolean
        get() = false
}
