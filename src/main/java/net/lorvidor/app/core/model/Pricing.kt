/*
 * Serializable pricing holder whose only field, cityTier, defaults to null.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Pricing(
    val cityTier: String? = null
)
