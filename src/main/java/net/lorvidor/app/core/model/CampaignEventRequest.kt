/*
 * Serializable request body carrying decision id, event id and event type strings.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CampaignEventRequest(
    val decisionId: String,
    val eventId: String,
    val eventType: String,
)
