/*
 * Describes a campaign decision; its availability flag and id use custom serializers, and the
 * campaign may be absent.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to false or null, so an empty object decodes as unavailable.
 */
@Serializable
data class CampaignDecision(
    @Serializable(with = SafeBooleanSerializer::class) val available: Boolean = false,
    @Serializable(with = SafeStringSerializer::class) val decisionId: String? = null,
    val campaign: Campaign? = null
)
