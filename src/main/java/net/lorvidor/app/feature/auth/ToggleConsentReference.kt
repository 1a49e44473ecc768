/*
 * Turns a LoginViewModel into a no-argument function value that calls toggleConsent each time it
 * is invoked.
 */
package net.lorvidor.app.feature.auth

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ToggleConsentReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, LoginViewModel::class.java, "toggleConsent", "toggleConsent()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as LoginViewModel).toggleConsent()
    }
}
