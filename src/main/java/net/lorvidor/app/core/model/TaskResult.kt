package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/** What one climb equals; absent values decode as 0 and false. */
@Serializable
data class TaskResult(
    @Serializable(with = SafeDoubleSerializer::class) val runningKm: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val squats: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val kcal: Double = 0.0,
    @Serializable(with = SafeBooleanSerializer::class) val defaultWeightUsed: Boolean = false,
)
