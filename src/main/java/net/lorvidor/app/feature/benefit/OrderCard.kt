/*
 * Pairs a BenefitOrder with ready-made labels, image URLs and a usable flag, so a card reads
 * display values without reformatting the order.
 */
package net.lorvidor.app.feature.benefit

import net.lorvidor.app.core.model.BenefitOrder

/**
 * Data-class equality compares every field, including the wrapped order and imageUrls.
 */
data class OrderCard(
	val order: BenefitOrder,
	val imageUrls: List<String>,
	val statusLabel: String,
	val statusGroup: String,
	val isUsable: Boolean,
	val displayName: String,
	val displayStore: String,
	val expiresLabel: String,
	val createdLabel: String,
	val verifiedLabel: String,
	val ticketValue: String,
	val ticketUnit: String,
	val ticketTypeLabel: String,
	val recordLabel: String,
	val useWindowLabel: String,
)
