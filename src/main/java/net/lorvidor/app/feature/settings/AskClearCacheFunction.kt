/*
 * Wraps a SettingsViewModel as a no-argument function that calls askClearCache; the receiver is
 * cast on each call, not when constructed.
 */
package net.lorvidor.app.feature.settings

import kotlin.jvm.internal.FunctionReferenceImpl

/** 清除缓存行 → 请求二次确认 */
internal class AskClearCacheFunction(receiver: Any) : FunctionReferenceImpl(0, receiver, SettingsViewModel::class.java, "askClearCache", "askClearCache()V", 0), Function0<Any?> {
  override fun invoke() = (receiver as SettingsViewModel).askClearCache()
}
