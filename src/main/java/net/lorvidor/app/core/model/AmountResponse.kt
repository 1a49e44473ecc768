/*
 * Serializable response holding one amount, decoded through SafeDoubleSerializer and defaulting to
 * 0.0 when absent.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AmountResponse(
    @Serializable(with = SafeDoubleSerializer::class)
    val amount: Double = 0.0
)
