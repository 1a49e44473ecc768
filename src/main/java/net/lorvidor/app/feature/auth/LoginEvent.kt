/*
 * One-off login screen events: show a message or navigate.
 */
package net.lorvidor.app.feature.auth

sealed class LoginEvent {
    data class Toast(val message: String) : LoginEvent()
    data class Navigate(val route: String, val reLaunch: Boolean) : LoginEvent()
}
