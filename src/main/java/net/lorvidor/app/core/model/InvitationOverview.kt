/*
 * Holds a decoded invitation payload in which reward amounts may arrive under camelCase or
 * snake_case keys and counts may sit in a nested summary, and computed getters pick the first
 * non-null source so callers need not check each one.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class InvitationOverview(
    val inviteCode: String? = null,
    @Serializable(with = SafeBooleanSerializer::class)
    val shareEnabled: Boolean? = null,
    val boundInvitation: JsonElement? = null,
    @Serializable(with = SafeDoubleSerializer::class)
    val rewardPerInvite: Double? = null,
    @SerialName("reward_per_invite")
    @Serializable(with = SafeDoubleSerializer::class)
    val rewardPerInviteSnake: Double? = null,
    val summary: InvitationSummary? = null,
    @Serializable(with = SafeDoubleSerializer::class)
    val successfulInvites: Double? = null,
    @Serializable(with = SafeDoubleSerializer::class)
    val successCount: Double? = null,
    @Serializable(with = SafeDoubleSerializer::class)
    val rewardTotal: Double? = null,
    @SerialName("reward_total")
    @Serializable(with = SafeDoubleSerializer::class)
    val rewardTotalSnake: Double? = null,
) {
    /**
     * Camel key wins over snake key; for example, only reward_per_invite of 150 yields 150, and no
     * key yields 200.0.
     */
    val resolvedRewardPerInvite: Double
        get() = rewardPerInvite ?: rewardPerInviteSnake ?: 200.0

    /**
     * A summary rewardedCount outranks both top-level counts, and all null gives 0.0.
     */
    val resolvedSuccessCount: Double
        get() = summary?.rewardedCount
            ?: successfulInvites
            ?: successCount
            ?: 0.0

    /**
     * Summary earnedPoints comes before either top-level total.
     */
    val resolvedRewardTotal: Double
        get() = summary?.earnedPoints
            ?: rewardTotal
            ?: rewardTotalSnake
            ?: 0.0
}
