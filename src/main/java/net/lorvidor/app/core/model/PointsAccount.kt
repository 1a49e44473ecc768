package net.lorvidor.app.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 积分账户 */
@Serializable
data class PointsAccount(
    @SerialName("available_balance") @Serializable(with = SafeDoubleSerializer::class) val availableBalance: Double = 0.0,
    @SerialName("pending_balance") @Serializable(with = SafeDoubleSerializer::class) val pendingBalance: Double = 0.0,
    @SerialName("total_earned") @Serializable(with = SafeDoubleSerializer::class) val totalEarned: Double? = null,
    @SerialName("total_consumed") @Serializable(with = SafeDoubleSerializer::class) val totalConsumed: Double? = null
)
