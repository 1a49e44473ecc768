/*
 * Carries one contribution's numeric figures as an immutable serializable value; each property
 * decodes through SafeDoubleSerializer, and missing keys fall back to their defaults.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * Only participantCount is nullable and defaults to null, so an absent count stays distinct from a
 * zero one, while every other figure defaults to 0.0.
 */
@Serializable
data class Contribution(
    @Serializable(with = SafeDoubleSerializer::class) val totalScoreLevels: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val activeValue: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val theoreticalElectricityKwh: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val theoreticalCarbonKg: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val equivalentValue: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class) val participantCount: Double? = null
)
