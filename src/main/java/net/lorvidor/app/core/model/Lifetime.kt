/*
 * Serializable lifetime totals of saved amount and levels, both decoded via SafeDoubleSerializer
 * and defaulting to zero.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Lifetime(
    @Serializable(with = SafeDoubleSerializer::class) val savedAmount: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val levels: Double = 0.0,
)
