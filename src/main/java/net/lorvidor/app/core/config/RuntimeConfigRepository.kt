/*
 * Keeps the runtime configuration as a StateFlow seeded from a local JSON cache or built-in
 * defaults, then refreshed from the backend by initialize. A successful parse is cached and
 * emitted, while network or parse failures leave the current value unchanged and are not rethrown.
 */
package net.lorvidor.app.core.config

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonObject

import net.lorvidor.app.core.model.RuntimeConfig
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.network.ApiClient
import net.lorvidor.app.core.storage.KeyValueStore

/**
 * 运行时配置仓。
 *
 * 拉取后端运行时配置；拉不到时使用本地缓存；缓存也没有时回退 [RuntimeConfig.defaults]。
 */
@Singleton
class RuntimeConfigRepository @Inject constructor(
    private val api: ApiClient,
    private val store: KeyValueStore,
) {
    private val _config = MutableStateFlow(loadCache())
    val config: StateFlow<RuntimeConfig> = _config

    val current: RuntimeConfig get() = _config.value

    private fun loadCache(): RuntimeConfig {
        // A missing or undecodable cache both fall back to defaults, and the stored string is not
        // cleared.
        val raw = store.getString("runtime_config_cache") ?: return RuntimeConfig.defaults
        return runCatching { appJson.decodeFromString(RuntimeConfig.serializer(), raw) }.getOrNull()
            ?: RuntimeConfig.defaults
    }

    /**
     * 拉后端配置：失败时降级为当前配置，不抛出异常。
     */
    suspend fun initialize(): RuntimeConfig {
        val raw = try {
            api.call { runtimeConfig() }
        } catch (e: Exception) {
            // 拉不到时继续使用当前配置
            return _config.value
        }
        try {
            // A response that is not a JSON object is ignored silently, keeping the current
            // config.
            if (raw is JsonObject) {
                val parsed = appJson.decodeFromJsonElement(RuntimeConfig.serializer(), raw)
                // The parsed object is re-encoded rather than stored raw, so the cache holds only
                // what the decoder accepted.
                store.putString("runtime_config_cache", appJson.encodeToString(RuntimeConfig.serializer(), parsed))
                _config.value = parsed
            }
        } catch (_: Exception) {
            // parse 失败时保留当前配置。
        }
        return _config.value
    }
}
