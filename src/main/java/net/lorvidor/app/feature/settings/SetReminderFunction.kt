/*
 * Adapts SettingsViewModel.setReminder into a one-Boolean function; a receiver that is not a
 * SettingsViewModel throws only when invoked.
 */
package net.lorvidor.app.feature.settings

import kotlin.jvm.internal.AdaptedFunctionReference

/** 攀岩提醒 toggle */
internal class SetReminderFunction(receiver: Any) : AdaptedFunctionReference(1, receiver, SettingsViewModel::class.java, "setReminder", "setReminder(Z)Lkotlinx/coroutines/Job;", 8), Function1<Boolean, Any?> {
  override fun invoke(enabled: Boolean) {
    (receiver as SettingsViewModel).setReminder(enabled)
  }
}
