/*
 * Serializable favorite flag decoded with SafeBooleanSerializer, defaulting to false when absent.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteState(
    @Serializable(with = SafeBooleanSerializer::class) val favorite: Boolean = false
)
