/*
 * Wraps a SettingsViewModel as a no-argument function that calls askLogout, casting the receiver
 * only when invoked.
 */
package net.lorvidor.app.feature.settings

import kotlin.jvm.internal.FunctionReferenceImpl

/** 退出行 → 请求二次确认 */
internal class AskLogoutFunction(receiver: Any) : FunctionReferenceImpl(0, receiver, SettingsViewModel::class.java, "askLogout", "askLogout()V", 0), Function0<Any?> {
  override fun invoke() = (receiver as SettingsViewModel).askLogout()
}
