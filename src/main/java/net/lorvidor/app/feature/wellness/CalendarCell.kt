/*
 * A month-grid slot: either a padding blank or a real day with data.
 */
package net.lorvidor.app.feature.wellness

import net.lorvidor.app.core.model.CalendarDay

data class CalendarCell(
    val key: String,
    val blank: Boolean,
    val day: CalendarDay? = null,
)
