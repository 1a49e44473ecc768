/*
 * Collects benefit and wallet event flows and shows each Toast event's message through the
 * ToastController it is given.
 */
package net.lorvidor.app.feature.benefit

import kotlinx.coroutines.flow.FlowCollector
import net.lorvidor.app.ui.components.ToastController

class ToastEventCollector(
    private val toast: ToastController,
) : FlowCollector<BenefitEvent> {
    override suspend fun emit(value: BenefitEvent) {
        // Only Toast events are handled here; any other event passes through without effect.
        if (value is BenefitEvent.Toast) {
            toast.show(value.message)
        }
    }
}

private class WalletEventCollector(
    private val toast: ToastController,
) : FlowCollector<WalletEvent> {
    override suspend fun emit(value: WalletEvent) {
        if (value is WalletEvent.Toast) {
            toast.show(value.message)
        }
    }
}
