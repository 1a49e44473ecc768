/*
 * Immutable, display-ready snapshot of one benefit: the source BenefitItem kept beside values
 * derived for rendering, such as prices, text labels, location lists, search text, affordability
 * and limit flags, and a nullable distance.
 */
package net.lorvidor.app.feature.benefit

import net.lorvidor.app.core.model.BenefitItem

data class BenefitCard(
    val item: BenefitItem,
    val id: Long,
    val imageUrls: List<String>,
    val providerName: String,
    val scopeValues: List<String>,
    val cityValues: List<String>,
    val locationSearchText: String,
    val globalScope: Boolean,
    val pointsPrice: Double,
    val cashPrice: Double,
    val modeLabel: String,
    val cashLabel: String,
    val categoryKey: String,
    val validityLabel: String,
    val useWindowLabel: String,
    val limitLabel: String,
    val blacklistLabel: String,
    val canAfford: Boolean,
    val limitReached: Boolean,
    val distanceM: Double?,
)
