/*
 * Turns a LoginViewModel into a no-argument function value that calls sendSms on each invocation.
 */
package net.lorvidor.app.feature.auth

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SendSmsReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, LoginViewModel::class.java, "sendSms", "sendSms()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as LoginViewModel).sendSms()
    }
}
