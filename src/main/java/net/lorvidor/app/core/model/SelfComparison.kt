/*
 * Holds one serializable score, scoreLevels, which defaults to 0.0 and is handled by
 * SafeDoubleSerializer.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SelfComparison(
    @Serializable(with = SafeDoubleSerializer::class)
    val scoreLevels: Double = 0.0,
)
