/*
 * Adapts SettingsViewModel.setSound into a one-Boolean function; invoke returns Unit, so the
 * caller never sees setSound's result.
 */
package net.lorvidor.app.feature.settings

import kotlin.jvm.internal.AdaptedFunctionReference

/** 声音开关 toggle */
internal class SetSoundFunction(receiver: Any) : AdaptedFunctionReference(1, receiver, SettingsViewModel::class.java, "setSound", "setSound(Z)Lkotlinx/coroutines/Job;", 8), Function1<Boolean, Any?> {
  override fun invoke(enabled: Boolean) {
    (receiver as SettingsViewModel).setSound(enabled)
  }
}
