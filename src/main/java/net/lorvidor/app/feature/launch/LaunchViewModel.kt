package net.lorvidor.app.feature.launch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.lorvidor.app.core.config.RuntimeConfigRepository
import net.lorvidor.app.core.data.AuthRepository

/**
 * Owns cold-start readiness: restores the session and initializes the runtime
 * config once, when the ViewModel is created.
 */
@HiltViewModel
class LaunchViewModel @Inject constructor(
    private val auth: AuthRepository,
    private val runtimeConfig: RuntimeConfigRepository
) : ViewModel() {
    private val _phase = MutableStateFlow(LaunchPhase.SPLASH)
    val phase: StateFlow<LaunchPhase> = _phase

    private val _sessionReady = MutableStateFlow(false)
    val sessionReady: StateFlow<Boolean> = _sessionReady

    init {
        val startedAt = System.currentTimeMillis()
        viewModelScope.launch {
            // runCatching keeps a failed restore from throwing at await, so sessionReady becomes
            // true whether or not the restore succeeded.
            val restore = async { runCatching { auth.restoreSession() } }
            // This is not awaited, so READY does not wait for the runtime config.
            launch { runtimeConfig.initialize() }
            launch {
                // After SPLASH_MS, switch from the splash to the skeleton
                // unless the launch has already moved on.
                delay(SPLASH_MS)
                if (_phase.value == LaunchPhase.SPLASH) _phase.value = LaunchPhase.SKELETON
            }
            restore.await()
            _sessionReady.value = true
            // Keep the launch screen up until MAX_LAUNCH_MS have passed in total.
            val remaining = (MAX_LAUNCH_MS - (System.currentTimeMillis() - startedAt)).coerceAtLeast(0L)
            // If the restore takes 400 ms, this waits 900 ms and READY lands at 1300 ms. If the
            // restore took over 1300 ms, there is no wait.
            delay(remaining)
            _phase.value = LaunchPhase.READY
        }
    }

    fun onForeground() {
        // Failures are swallowed, and neither phase nor sessionReady changes here.
        viewModelScope.launch { runCatching { auth.restoreSession() } }
    }

    companion object {
        const val SPLASH_MS = 700L
        const val MAX_LAUNCH_MS = 1_300L
    }
}
