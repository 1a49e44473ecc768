/*
 * One day of a week view: its date, activity and today flags, and display texts.
 */
package net.lorvidor.app.feature.home

data class WeekDay(
    val date: String,
    val active: Boolean,
    val today: Boolean,
    val label: String,
    val day: String,
)
