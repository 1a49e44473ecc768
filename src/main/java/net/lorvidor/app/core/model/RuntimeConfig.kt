/*
 * Holds a serializable runtime configuration in which every field has a default, so a bare
 * instance can serve as the fallback.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RuntimeConfig(
    @Serializable(with = SafeLongSerializer::class)
    val revision: Long = 0,
    val locale: String = "zh_CN",
    val copy: RuntimeCopy = RuntimeCopy(),
    val theme: RuntimeTheme = RuntimeTheme(),
    val asset: RuntimeAsset = RuntimeAsset(),
) {
    companion object {
        /**
         * Built once with every default: revision 0, locale "zh_CN", and default copy, theme and
         * asset sections.
         */
        val defaults = RuntimeConfig()
    }
}
