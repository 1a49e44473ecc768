/*
 * Month calendar screen state; loading defaults to true so the first render shows progress.
 */
package net.lorvidor.app.feature.wellness

data class CalendarState(
    val loading: Boolean = true,
    val error: String = "",
    val monthTitle: String = "",
    val cells: List<CalendarCell> = emptyList(),
    val currentStreak: Int = 0,
    val activeDays: Int = 0,
    val totalLevels: Int = 0,
    val canNext: Boolean = false,
)
