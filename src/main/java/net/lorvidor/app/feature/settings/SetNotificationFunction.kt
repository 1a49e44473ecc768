/*
 * Adapts SettingsViewModel.setNotification into a one-Boolean function for the notification
 * toggle; invoke returns Unit, dropping whatever setNotification returns.
 */
package net.lorvidor.app.feature.settings

import kotlin.jvm.internal.AdaptedFunctionReference

/** 活动通知 toggle */
internal class SetNotificationFunction(receiver: Any) : AdaptedFunctionReference(1, receiver, SettingsViewModel::class.java, "setNotification", "setNotification(Z)Lkotlinx/coroutines/Job;", 8), Function1<Boolean, Any?> {
  override fun invoke(enabled: Boolean) {
    (receiver as SettingsViewModel).setNotification(enabled)
  }
}
