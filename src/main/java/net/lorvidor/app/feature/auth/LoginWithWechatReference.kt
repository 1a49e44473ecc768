/*
 * Turns a LoginViewModel into a no-argument function value that calls loginWithWechat on each
 * invocation.
 */
package net.lorvidor.app.feature.auth

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class LoginWithWechatReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, LoginViewModel::class.java, "loginWithWechat", "loginWithWechat()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as LoginViewModel).loginWithWechat()
    }
}
