/*
 * Gives a resume/pause lifecycle effect the pause-or-dispose result it must return, keeping the
 * effect scope it was built with.
 */
package net.lorvidor.app.feature.complete

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class PauseOrDisposeResult(
    private val owner: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to release on pause or dispose.
    }
}
