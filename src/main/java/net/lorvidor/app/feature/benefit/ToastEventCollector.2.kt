package net.lorvidor.app.feature.benefit

import kotlinx.coroutines.flow.FlowCollector

import net.lorvidor.app.ui.components.ToastController

private class ToastEventCollector(
    private val toast: ToastController,
) : FlowCollector<WalletEvent> {
    /**
     * Only Toast events show a message; every other WalletEvent is ignored here.
     */
    override suspend fun emit(value: WalletEvent) {
        if (value is WalletEvent.Toast) {
            toast.show(value.message)
        }
    }
}
