package net.lorvidor.app.feature.profile

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/** Pause or dispose handler paired with the profile screen's resume effect. */
class ProfileScreenPauseOrDisposeEffect(
    private val lifecycleScope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    /**
     * Runs on every pause, not only on disposal, so any work added here repeats often.
     */
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to undo on pause or dispose.
    }
}
