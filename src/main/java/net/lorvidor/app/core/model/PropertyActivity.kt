/*
 * Holds one activity record decoded with kotlinx.serialization, with some fields read through
 * custom serializers, and getters that merge alternative fields into single values.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 楼宇活动 */
@Serializable
data class PropertyActivity(
    @Serializable(with = SafeStringSerializer::class) val id: String? = null,
    val idText: String? = null,
    val name: String? = null,
    val status: String? = null,
    val startTime: String? = null,
    @SerialName("start_at") val startAt: String? = null,
    val endTime: String? = null,
    @SerialName("end_at") val endAt: String? = null,
    val siteName: String? = null,
    @Serializable(with = SafeDoubleSerializer::class) val participantCount: Double? = null,
    @Serializable(with = SafeDoubleSerializer::class) val joinedCount: Double? = null,
    @Serializable(with = SafeBooleanSerializer::class) val participantRegistered: Boolean? = null,
    @Serializable(with = SafeDoubleSerializer::class) val targetLevels: Double? = null,
) {
    /**
     * Falls back to the fixed label only when name is null; an empty name is kept.
     */
    val displayName: String get() = name ?: "楼宇活动"
    /**
     * The startTime field wins over start_at; the result is null only when both are missing, and
     * end follows the same rule.
     */
    val start: String? get() = startTime ?: startAt
    val end: String? get() = endTime ?: endAt
    /**
     * With participantCount null and joinedCount 12.0 this gives 12.0; with both null it gives
     * 0.0.
     */
    val participants: Double get() = participantCount ?: joinedCount ?: 0.0
}
