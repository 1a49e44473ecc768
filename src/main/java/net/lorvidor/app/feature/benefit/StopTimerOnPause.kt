/*
 * Acts as the pause-or-dispose result of a lifecycle resume effect, so the verify-code view
 * model's timer is stopped whenever the lifecycle pauses or the effect leaves composition.
 */
package net.lorvidor.app.feature.benefit

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class StopTimerOnPause(
    private val scope: LifecycleResumePauseEffectScope,
    private val viewModel: VerifyCodeViewModel
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() { viewModel.stopTimer() }
}
