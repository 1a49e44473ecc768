/*
 * One-off settings outcomes: either logout completion or a message to show.
 */
package net.lorvidor.app.feature.settings

sealed class SettingsEvent {
    data object LoggedOut : SettingsEvent()
    data class Toast(val message: String) : SettingsEvent()
}
