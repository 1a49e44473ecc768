/*
 * Wraps a SettingsViewModel as a no-argument function that calls showAbout; a wrong receiver type
 * fails only when invoked.
 */
package net.lorvidor.app.feature.settings

import kotlin.jvm.internal.FunctionReferenceImpl

/** 关于行 → 显示关于信息 */
internal class ShowAboutFunction(receiver: Any) : FunctionReferenceImpl(0, receiver, SettingsViewModel::class.java, "showAbout", "showAbout()V", 0), Function0<Any?> {
  override fun invoke() = (receiver as SettingsViewModel).showAbout()
}
