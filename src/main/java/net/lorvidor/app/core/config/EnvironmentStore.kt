/*
 * Holds the selected backend environment as a StateFlow, restores it at construction from a cached
 * base URL, and persists each switch. Both restore and switch check the build flag first; with the
 * flag off, any cached URL is dropped and the default stays fixed.
 */
package net.lorvidor.app.core.config

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import net.lorvidor.app.core.storage.KeyValueStore

/**
 * 环境管理。是否允许切换由 [BuildFlags.allowEnvironmentSwitch] 决定；不允许时固定使用默认环境。
 *
 * 启动期从持久化的 baseUrl 缓存恢复环境。
 */
@Singleton
class EnvironmentStore @Inject constructor(
    private val store: KeyValueStore,
) {
    private val _current = MutableStateFlow(resolveInitial())
    val current: StateFlow<Environment> = _current

    val environment: Environment get() = _current.value
    val baseUrl: String get() = environment.baseUrl
    val origin: String get() = environment.origin
    val entryBaseUrl: String get() = environment.entryBaseUrl

    private fun resolveInitial(): Environment {
        // 允许切换时优先使用持久化缓存。
        val cachedBase = store.getString("nova_api_base_url")
        if (!cachedBase.isNullOrBlank()) {
            if (!BuildFlags.allowEnvironmentSwitch) {
                // 不允许切换：清掉旧缓存，使用默认环境
                store.remove("nova_api_base_url")
                return Environment.default
            }
            // A trailing slash is trimmed before the exact match, so a cached .../api/v1/ still
            // selects STAGING, while an unknown URL yields the default.
            return Environment.entries.firstOrNull { it.baseUrl == cachedBase.trimEnd('/') }
                ?: Environment.default
        }
        return Environment.default
    }

    /** 不允许切换时为 no-op */
    fun switchTo(environment: Environment) {
        if (!BuildFlags.allowEnvironmentSwitch) return
        // The URL is persisted before the new value is emitted, so the next launch restores this
        // environment.
        store.putString("nova_api_base_url", environment.baseUrl)
        _current.value = environment
    }
}
