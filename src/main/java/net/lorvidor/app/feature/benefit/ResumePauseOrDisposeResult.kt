/*
 * Pause-or-dispose result for a resume-pause lifecycle effect; its callback does nothing when the
 * lifecycle pauses or the effect is disposed.
 */
package net.lorvidor.app.feature.benefit

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class ResumePauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
    }
}
