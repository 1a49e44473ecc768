/*
 * Drives the risk-notice consent screen. The title, version and body come from the runtime config
 * copy, and the age threshold comes from the cached consent policy. All of these are read once,
 * when the view model is built. The user toggles acceptance, and confirm submits it through the
 * wellness repository. The result is reported on the events flow: a toast followed by Done, or an
 * error toast.
 */
package net.lorvidor.app.feature.wellness

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.config.RuntimeConfigRepository
import net.lorvidor.app.core.data.AuthRepository
import net.lorvidor.app.core.data.WellnessRepository
import net.lorvidor.app.core.network.userMessage

/**
 * 风险声明页 ViewModel —— 记录风险知情同意。
 * 文案取自 runtimeCopy。
 */
class RiskViewModel @Inject constructor(
    runtimeConfig: RuntimeConfigRepository,
    private val wellness: WellnessRepository,
    private val auth: AuthRepository,
) : ViewModel() {

    /**
     * The copy is read only at construction, so later config changes do not reach this screen's
     * state.
     */
    private val copy = runtimeConfig.current.copy

    private val _state = MutableStateFlow(
        RiskState(
            title = copy.riskNoticeTitle,
            version = copy.riskNoticeVersion,
            content = copy.riskNoticeContent,
            /** 年龄门槛优先取缓存的同意策略,缺省 14。 */
            minimumAge = auth.cachedConsentPolicy()?.minimumAge ?: 14,
        )
    )
    val state: StateFlow<RiskState> = _state

    private val _events = MutableSharedFlow<RiskEvent>(extraBufferCapacity = 2)
    val events: SharedFlow<RiskEvent> = _events

    fun toggleAccepted() {
        _state.update { it.copy(accepted = !it.accepted) }
    }

    /** 提交风险知情同意;成功后通知页面返回。 */
    fun confirm() {
        // Confirm does nothing unless the notice is accepted and no submit is running. The saving
        // flag set next blocks repeat taps until finally clears it.
        if (!_state.value.accepted || _state.value.saving) return
        _state.update { it.copy(saving = true) }
        viewModelScope.launch {
            try {
                wellness.acceptRisk()
                _events.tryEmit(RiskEvent.Toast("已记录"))
                // Done arrives 300 ms after the confirmation toast.
                delay(300)
                _events.tryEmit(RiskEvent.Done)
            } catch (t: Throwable) {
                _events.tryEmit(RiskEvent.Toast(userMessage(t, "提交失败")))
            } finally {
                _state.update { it.copy(saving = false) }
            }
        }
    }
}
