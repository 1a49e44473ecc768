/*
 * Serializable request body pairing an item id with an idempotency key.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails when either is missing.
 */
@Serializable
data class RedeemRequest(
    val itemId: Long,
    val idempotencyKey: String,
)
