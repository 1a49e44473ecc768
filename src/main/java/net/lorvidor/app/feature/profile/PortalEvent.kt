/*
 * One-off portal screen signals: a toast message, go home, or logged out.
 */
package net.lorvidor.app.feature.profile

sealed class PortalEvent {
    data class Toast(val message: String) : PortalEvent()
    data object Home : PortalEvent()
    data object LoggedOut : PortalEvent()
}
