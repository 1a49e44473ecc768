/*
 * Adapts SettingsViewModel.setPersonalized into a one-Boolean function for the recommendation
 * toggle; invoke returns Unit and discards the call's result.
 */
package net.lorvidor.app.feature.settings

import kotlin.jvm.internal.AdaptedFunctionReference

/** 个性化推荐 toggle */
internal class SetPersonalizedFunction(receiver: Any) : AdaptedFunctionReference(1, receiver, SettingsViewModel::class.java, "setPersonalized", "setPersonalized(Z)Lkotlinx/coroutines/Job;", 8), Function1<Boolean, Any?> {
  override fun invoke(enabled: Boolean) {
    (receiver as SettingsViewModel).setPersonalized(enabled)
  }
}
