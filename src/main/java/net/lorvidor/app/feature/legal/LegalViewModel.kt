/*
 * Exposes a state flow that starts from the current runtime config plus defaults. Two coroutines
 * then patch it: one fetches the consent policy once, the other follows config changes.
 */
package net.lorvidor.app.feature.legal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.config.RuntimeConfigRepository
import net.lorvidor.app.core.data.AuthRepository

@HiltViewModel class LegalViewModel @Inject constructor(runtimeConfig: RuntimeConfigRepository, private val auth: AuthRepository): ViewModel(){
    private val _state = MutableStateFlow(LegalState(config = runtimeConfig.current)); val state: StateFlow<LegalState> = _state
    init {
        viewModelScope.launch {
            // A failed policy fetch is swallowed, so the defaults "2.0" and 14 stay in place.
            runCatching { auth.consentPolicy() }.onSuccess { policy -> _state.update { it.copy(consentVersion = policy.consentVersion, minimumAge = policy.minimumAge) } }
        }
        // Each emitted config replaces only the config field, so the policy values are kept.
        viewModelScope.launch { runtimeConfig.config.collect { config -> _state.update { it.copy(config = config) } } }
    }
}
