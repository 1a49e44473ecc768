/*
 * Collects profile events from a flow, showing each Toast event's message through the toast
 * controller and running the logged-out callback for LoggedOut.
 */
package net.lorvidor.app.feature.profile

import kotlinx.coroutines.flow.FlowCollector
import net.lorvidor.app.ui.components.ToastController

/** Turns one-shot profile events into user feedback or session navigation. */
internal class ProfileEventCollector(
    private val toast: ToastController,
    private val onLoggedOut: () -> Unit,
) : FlowCollector<ProfileEvent> {
    override suspend fun emit(event: ProfileEvent) {
        when (event) {
            is ProfileEvent.Toast -> toast.show(event.message)
            // Without "is", LoggedOut is matched by equality to a single value rather than by
            // type.
            ProfileEvent.LoggedOut -> onLoggedOut()
        }
    }
}
