/*
 * Carries a rewarded count and earned points as doubles, each set to 0.0 when its field is
 * missing.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class InvitationSummary(
    @Serializable(SafeDoubleSerializer::class)
    val rewardedCount: Double = 0.0,
    @Serializable(SafeDoubleSerializer::class)
    val earnedPoints: Double = 0.0
)
