/*
 * A closed set of one-off home events, so a when over them needs no else branch.
 */
package net.lorvidor.app.feature.home

sealed class HomeEvent {
    data class Toast(val message: String) : HomeEvent()
    data class LoginPrompt(val title: String, val content: String) : HomeEvent()
    data object OpenTask : HomeEvent()
}
