/*
 * Holds goal targets as a serializable value type, reading every field through custom safe
 * serializers instead of the default ones.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization still decodes input that omits any of them.
 */
@Serializable
data class DailyGoal(
    @Serializable(with = SafeDoubleSerializer::class)
    val levels: Double = 10.0,
    @Serializable(with = SafeDoubleSerializer::class)
    val monthlyLevels: Double = 300.0,
    @Serializable(with = SafeDoubleSerializer::class)
    val monthlyKcal: Double = 900.0,
    @Serializable(with = SafeDoubleSerializer::class)
    val annualSavedAmount: Double = 7200.0,
    @Serializable(with = SafeBooleanSerializer::class)
    val highIntensity: Boolean = false
)
