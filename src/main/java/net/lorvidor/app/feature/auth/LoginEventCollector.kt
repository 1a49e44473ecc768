/*
 * Sends each LoginEvent to the screen: Toast messages go to ToastController, and a Navigate
 * event's route and reLaunch go to onNavigate unchanged.
 */
package net.lorvidor.app.feature.auth

import kotlinx.coroutines.flow.FlowCollector
import net.lorvidor.app.ui.components.ToastController

internal class LoginEventCollector(
    private val toast: ToastController,
    private val onNavigate: (route: String, reLaunch: Boolean) -> Unit,
) : FlowCollector<LoginEvent> {
    override suspend fun emit(event: LoginEvent) {
        // The when is exhaustive over the sealed class, so adding an event type requires a branch
        // here.
        when (event) {
            is LoginEvent.Toast -> toast.show(event.message)
            is LoginEvent.Navigate -> onNavigate(event.route, event.reLaunch)
        }
    }
}
