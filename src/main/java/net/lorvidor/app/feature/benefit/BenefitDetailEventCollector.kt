/*
 * Routes each benefit-detail event from a flow to the UI: Toast shows its message, Back invokes
 * the supplied callback.
 */
package net.lorvidor.app.feature.benefit

import kotlinx.coroutines.flow.FlowCollector

import net.lorvidor.app.ui.components.ToastController

internal class BenefitDetailEventCollector(
    private val toast: ToastController,
    private val onBack: () -> Unit,
) : FlowCollector<BenefitDetailEvent> {
    override suspend fun emit(value: BenefitDetailEvent) {
        // Exhaustive over the sealed class, so a new event subtype fails compilation until handled
        // here.
        when (value) {
            is BenefitDetailEvent.Toast -> toast.show(value.message)
            BenefitDetailEvent.Back -> onBack()
        }
    }
}
