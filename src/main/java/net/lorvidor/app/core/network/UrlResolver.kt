/*
 * Builds full URLs from possibly relative paths, using the base URL and origin from
 * EnvironmentStore. Absolute http(s) inputs pass through. Paths starting with /api/ drop a
 * trailing /api/v1 from the base, so the version is not doubled.
 */
package net.lorvidor.app.core.network

import javax.inject.Inject
import javax.inject.Singleton

import net.lorvidor.app.core.config.EnvironmentStore

/** URL 拼接：绝对URL直通；/api/ 开头的路径去掉 baseUrl 尾部 /api/v1；媒体基址。 */
@Singleton
class UrlResolver @Inject constructor(
    private val environment: EnvironmentStore,
) {
    /** 接口 URL 拼接（避免 baseUrl 尾部 /api/v1 与字面量 /api/v1/... 重复）。 */
    fun resolve(url: String?): String = resolve(url, environment.baseUrl)

    /** 媒体相对路径拼接 origin；http(s)/data/file 地址原样返回。 */
    fun resolveMedia(url: String?): String {
        val u = (url ?: "").trim()
        // Blank input is returned as an empty string. data: and file: addresses pass through only
        // here, not in resolveAsset.
        if (u.isEmpty() || Regex("^(https?:|data:|file:)", RegexOption.IGNORE_CASE).containsMatchIn(u)) return u
        return environment.origin + if (u.startsWith("/")) u else "/$u"
    }

    /** 业务媒体地址统一拼可加载地址；空串返回 null。 */
    fun resolveAsset(url: String?): String? {
        val u = (url ?: "").trim()
        if (u.isEmpty()) return null
        if (Regex("^https?://", RegexOption.IGNORE_CASE).containsMatchIn(u)) return u
        // 相对路径按接口 URL 规则拼接。
        return resolve(u)
    }

    companion object {
        fun resolve(url: String?, baseUrl: String): String {
            // A null url becomes empty, which yields the base plus a single slash.
            val u = url ?: ""
            if (Regex("^https?://", RegexOption.IGNORE_CASE).containsMatchIn(u)) return u
            val base = baseUrl.trimEnd('/')
            // For example, with a base ending /api/v1/ and the path /api/v2/x, the slash is
            // trimmed, /api/v1 is removed case-insensitively and /api/v2/x is appended. The path
            // users instead gives base/users.
            return if (u.startsWith("/api/")) {
                base.replace(Regex("/api/v1$", RegexOption.IGNORE_CASE), "") + u
            } else {
                base + if (u.startsWith("/")) u else "/$u"
            }
        }
    }
}
