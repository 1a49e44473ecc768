/*
 * Serializable reward amount and claimed flag, each decoded with its own serializer; absent fields
 * default to 0.0 and false.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyReward(
    @Serializable(with = SafeDoubleSerializer::class) val amount: Double = 0.0,
    @Serializable(with = SafeBooleanSerializer::class) val claimed: Boolean = false
)
