/*
 * Turns a LoginViewModel into a one-argument function value that forwards each entered string to
 * onCodeChange.
 */
package net.lorvidor.app.feature.auth

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CodeChangeReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, LoginViewModel::class.java, "onCodeChange", "onCodeChange(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {
    /**
     * If the receiver is not a LoginViewModel, the cast throws ClassCastException.
     */
    override fun invoke(code: String) {
        (receiver as LoginViewModel).onCodeChange(code)
    }
}
