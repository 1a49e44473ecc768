package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/** 账号注销结果 */
@Serializable
data class AccountCancelResult(
    @Serializable(with = SafeDoubleSerializer::class) val pointsVoided: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val pendingPointsVoided: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val benefitsVoided: Double = 0.0
)
