/*
 * Holds one ledger entry decoded from JSON, with id, amount and source fields read through custom
 * serializers and timestamps accepted under either snake_case or camelCase keys.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to null, an empty string or 0.0.
 */
@Serializable
data class LedgerItem(
    @Serializable(with = SafeLongSerializer::class)
    val id: Long? = null,
    val type: String = "",
    @Serializable(with = SafeDoubleSerializer::class)
    val delta: Double = 0.0,
    @SerialName("grant_amount") @Serializable(with = SafeDoubleSerializer::class)
    val grantAmount: Double = 0.0,
    val description: String? = null,
    @SerialName("source_type") val sourceType: String? = null,
    @SerialName("source_id") @Serializable(with = SafeStringSerializer::class)
    val sourceId: String? = null,
    @SerialName("expire_at") val expireAtSnake: String? = null,
    @SerialName("expireAt") val expireAtCamel: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("createdAt") val createdAtCamel: String? = null
) {
    /**
     * The snake_case value wins when both keys are present; the result is null only if both are
     * absent.
     */
    val expireAt: String? get() = expireAtSnake ?: expireAtCamel
    /**
     * Same precedence as expireAt: created_at over createdAt.
     */
    val createdAtText: String? get() = createdAt ?: createdAtCamel
}
