/*
 * Binds a RankingViewModel as a zero-argument function object, so invoking it runs that view
 * model's load method.
 */
package net.lorvidor.app.feature.ranking

import kotlin.jvm.internal.FunctionReferenceImpl

private class RankingLoadReference(
    receiver: Any,
) : FunctionReferenceImpl(
        0,
        receiver,
        RankingViewModel::class.java,
        "load",
        "load()V",
        0,
    ),
    Function0<Any?> {
    /**
     * Casts the bound receiver back, so it must be a RankingViewModel.
     */
    override fun invoke() {
        (receiver as RankingViewModel).load()
    }
}
