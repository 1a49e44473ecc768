/*
 * Dispatches each collected completion event: Toast shows its message through the ToastController,
 * GoHome calls the onHome callback.
 */
package net.lorvidor.app.feature.complete

import kotlinx.coroutines.flow.FlowCollector
import net.lorvidor.app.ui.components.ToastController

private class CompleteEventCollector(
    private val toast: ToastController,
    private val onHome: () -> Unit,
) : FlowCollector<CompleteEvent> {
    override suspend fun emit(value: CompleteEvent) {
        // The when covers the whole sealed class, so adding an event requires a branch here.
        when (value) {
            is CompleteEvent.Toast -> toast.show(value.message)
            CompleteEvent.GoHome   -> onHome()
        }
    }
}
