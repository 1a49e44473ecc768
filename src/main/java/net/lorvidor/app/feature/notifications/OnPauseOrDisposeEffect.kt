/*
 * Pause-or-dispose result for a lifecycle resume effect whose cleanup is empty, so pausing or
 * leaving composition undoes nothing started on resume.
 */
package net.lorvidor.app.feature.notifications

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

internal class OnPauseOrDisposeEffect(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to do on pause or dispose.
    }
}
