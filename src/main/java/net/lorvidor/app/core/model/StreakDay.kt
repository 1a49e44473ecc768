/*
 * Holds one streak day's date and two flags; every field has a default, so absent keys still
 * decode.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class StreakDay(
    val date: String = "",
    @Serializable(with = SafeBooleanSerializer::class) val active: Boolean = false,
    @Serializable(with = SafeBooleanSerializer::class) val today: Boolean = false,
)
