/*
 * Sealed wallet event type; its only case carries a toast message.
 */
package net.lorvidor.app.feature.benefit

sealed class WalletEvent {
    data class Toast(val message: String) : WalletEvent()
}
