/*
 * Holds one calendar day decoded by kotlinx.serialization; every field has a default, so input
 * missing any key still decodes.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * The flags and levels use custom serializers; an absent levels stays null, not zero.
 */
@Serializable
data class CalendarDay(
    val date: String = "",
    @Serializable(with = SafeBooleanSerializer::class) val active: Boolean = false,
    @Serializable(with = SafeBooleanSerializer::class) val today: Boolean = false,
    @Serializable(with = SafeBooleanSerializer::class) val future: Boolean = false,
    @Serializable(with = SafeDoubleSerializer::class) val levels: Double? = null
)
