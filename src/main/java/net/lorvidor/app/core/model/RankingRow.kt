package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a row still decodes when keys are absent. All three self flags are
 * kept because any one of them marks the current user's row.
 */
@Serializable
data class RankingRow(
    @Serializable(with = SafeLongSerializer::class)
    val userId: Long = 0L,
    val nickname: String? = null,
    val avatarUrl: String? = null,
    @Serializable(with = SafeDoubleSerializer::class)
    val scoreLevels: Double = 0.0,
    @Serializable(with = SafeLongSerializer::class)
    val rank: Long = 0L,
    @Serializable(with = SafeBooleanSerializer::class)
    val isSelf: Boolean? = null,
    @Serializable(with = SafeBooleanSerializer::class)
    val self: Boolean? = null,
    @Serializable(with = SafeBooleanSerializer::class)
    val mine: Boolean? = null,
) {
    // True if any of the self flags is set, or the row's user id matches a non-empty currentUserId.
    fun isSelfRow(currentUserId: String): Boolean =
        isSelf == true || self == true || mine == true || (currentUserId.isNotEmpty() && userId.toString() == currentUserId)
}
