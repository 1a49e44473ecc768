/*
 * One-off completion screen events: show a toast message or go home.
 */
package net.lorvidor.app.feature.complete

sealed class CompleteEvent {
    data class Toast(val message: String) : CompleteEvent()

    data object GoHome : CompleteEvent()
}
