/*
 * Forwards each collected SettingsEvent: a Toast shows its message through the ToastController,
 * and LoggedOut calls the onLoggedOut callback.
 */
package net.lorvidor.app.feature.settings

import kotlinx.coroutines.flow.FlowCollector
import net.lorvidor.app.ui.components.ToastController

/** 事件 → ToastController / 退出回调转发（LoggedOut → onLoggedOut） */
internal class SettingsEventCollector(
    private val toast: ToastController,
    private val onLoggedOut: () -> Unit,
) : FlowCollector<SettingsEvent> {
    /**
     * Handles one event per call, so events are processed one at a time in emission order.
     */
    override suspend fun emit(value: SettingsEvent) {
        when (value) {
            is SettingsEvent.Toast -> toast.show(value.message)
            SettingsEvent.LoggedOut -> onLoggedOut()
        }
    }
}
