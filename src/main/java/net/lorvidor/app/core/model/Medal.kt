/*
 * Describes one medal's progress record for kotlinx serialization, where every property has a
 * default so that keys missing from the input decode to those values.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * The id, threshold, current and percentage fields use custom serializers, and status defaults to
 * "locked" when it is absent.
 */
@Serializable
data class Medal(
    @Serializable(with = SafeLongSerializer::class) val id: Long = 0,
    val name: String = "",
    val metric: String? = null,
    @Serializable(with = SafeDoubleSerializer::class) val threshold: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val current: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val percentage: Double = 0.0,
    val status: String = "locked",
    val iconUrl: String? = null,
    val unit: String? = null,
)
