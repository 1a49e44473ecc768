/*
 * Turns each HomeEvent collected from a flow into its UI effect: a toast, navigation to the task
 * route, or a login title and content pair written into shared state.
 */
package net.lorvidor.app.feature.home

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.ToastController

internal class HomeEventCollector(
    private val toast: ToastController,
    private val onNavigate: (String) -> Unit,
    private val loginPrompt: MutableState<Pair<String, String>?>,
) : FlowCollector<HomeEvent> {
    /**
     * The when is exhaustive over the sealed class, so adding a HomeEvent subtype stops
     * compilation here until that subtype is handled.
     */
    override suspend fun emit(event: HomeEvent) {
        when (event) {
            is HomeEvent.Toast -> toast.show(event.message)
            HomeEvent.OpenTask -> onNavigate(Routes.TASK)
            is HomeEvent.LoginPrompt -> loginPrompt.value = event.title to event.content
        }
    }
}
