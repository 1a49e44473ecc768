/*
 * Turns a LoginViewModel into a no-argument function value that calls continueAsGuest on each
 * invocation.
 */
package net.lorvidor.app.feature.auth

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ContinueAsGuestReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, LoginViewModel::class.java, "continueAsGuest", "continueAsGuest()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as LoginViewModel).continueAsGuest()
    }
}
