/*
 * One-off profile signals: a toast with its message, or the logged-out notice.
 */
package net.lorvidor.app.feature.profile

sealed class ProfileEvent {
    data class Toast(val message: String) : ProfileEvent()
    data object LoggedOut : ProfileEvent()
}
