/*
 * Holds one numeric id read from serialized data, or 0 when the field is missing.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class IdResponse(
    @Serializable(SafeLongSerializer::class)
    val id: Long = 0L
)
