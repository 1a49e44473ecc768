/*
 * One-off outcomes of the daily goal screen: saved, or a toast message.
 */
package net.lorvidor.app.feature.wellness

sealed class DailyGoalEvent {
    data object Saved : DailyGoalEvent()
    data class Toast(val message: String) : DailyGoalEvent()
}
