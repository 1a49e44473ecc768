package net.lorvidor.app.feature.scan

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * Returned from a resume effect; pause and dispose both do nothing.
 */
class ScanPauseOrDisposeResult(private val scope: LifecycleResumePauseEffectScope) : LifecyclePauseOrDisposeEffectResult {
  // Nothing to release when the scan screen pauses or leaves composition.
  override fun runPauseOrOnDisposeEffect() = Unit
}
