/*
 * Pause-or-dispose result for a resume/pause lifecycle effect; when the lifecycle pauses or the
 * effect is disposed, its callback performs no work.
 */
package net.lorvidor.app.feature.benefit

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class WalletPauseOrDisposeEffect(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
    }
}
