package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/** Benefits near a point; located tells whether the server could place it. */
@Serializable
data class NearbyBenefitResponse(
    val items: List<BenefitItem> = emptyList(),
    @Serializable(with = SafeBooleanSerializer::class) val located: Boolean = false,
)
