/*
 * Gives a resume-pause lifecycle effect the result object it must return, built from that effect's
 * scope and run on pause or dispose.
 */
package net.lorvidor.app.feature.ranking

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class RankingPauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    /**
     * Nothing to release on pause or dispose.
     */
    override fun runPauseOrOnDisposeEffect() {
    }
}
