/*
 * Keeps the settings screen's UI state in a StateFlow and merges preference values and login
 * status into it whenever their sources emit. The toggle setters only write to the preferences,
 * and the new value reaches the state through the preference collector. The ask and show methods
 * raise dialog flags, which are cleared by dismissDialogs or by the confirming action. One-off
 * toasts and the logout signal go out on a separate event flow.
 */
package net.lorvidor.app.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.config.BuildFlags
import net.lorvidor.app.core.config.Environment
import net.lorvidor.app.core.config.EnvironmentStore
import net.lorvidor.app.core.data.AuthRepository
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.KeyValueStore

/** 设置页面的状态与操作。 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val prefs: SettingsPreferences,
    private val session: SessionStore,
    private val auth: AuthRepository,
    private val environment: EnvironmentStore,
    private val store: KeyValueStore,
) : ViewModel() {

    /**
     * Login status and environment are read synchronously, so the first state already has them
     * before the collectors in init run.
     */
    private val _state = MutableStateFlow(SettingsUiState(loggedIn = session.isLoggedIn(), environment = environment.environment))
    val state: StateFlow<SettingsUiState> = _state

    /**
     * There is no replay, so events sent while nothing collects are lost. With a slow collector,
     * up to two events wait in the buffer; a third tryEmit returns false and that event is
     * dropped. logout's two back-to-back events fit.
     */
    private val _events = MutableSharedFlow<SettingsEvent>(extraBufferCapacity = 2)
    val events: SharedFlow<SettingsEvent> = _events

    init {
        viewModelScope.launch { prefs.state.collect { s -> _state.update { it.copy(settings = s) } } }
        // The emitted value is ignored; each session change re-queries isLoggedIn().
        viewModelScope.launch { session.state.collect { _state.update { u -> u.copy(loggedIn = session.isLoggedIn()) } } }
    }

    /**
     * The returned Job lets a caller wait for or cancel the write.
     */
    fun setSound(value: Boolean): Job = viewModelScope.launch { prefs.setSoundEnabled(value) }
    fun setReminder(value: Boolean): Job = viewModelScope.launch { prefs.setClimbReminder(value) }
    fun setNotification(value: Boolean): Job = viewModelScope.launch { prefs.setActivityNotification(value) }
    fun setPersonalized(value: Boolean): Job = viewModelScope.launch { prefs.setPersonalized(value) }

    fun askClearCache() = _state.update { it.copy(confirmClearCache = true) }
    fun clearCache() {
        // 清理可重建缓存（不含登录态/偏好）。
        store.remove("runtime_config_cache")
        store.remove("nova_consent_policy_cache")
        store.remove("nova_last_location") // 重置上次位置
        store.remove("benefitActiveCity") // 重置城市
        // 重置楼梯引导一次性标志，使清除后引导重新生效。
        store.clearPrefix("nova_stair_guide_seen_")
        // Reset the traffic-ad frequency cap keys so they don't survive a cache clear.
        store.clearPrefix("nova_traffic_ad_frequency:")
        _state.update { it.copy(confirmClearCache = false) }
        _events.tryEmit(SettingsEvent.Toast("缓存已清理"))
    }

    fun dismissDialogs() = _state.update { it.copy(confirmClearCache = false, confirmLogout = false, showAbout = false) }
    fun showAbout() = _state.update { it.copy(showAbout = true) }
    fun askLogout() = _state.update { it.copy(confirmLogout = true) }

    /**
     * The dialog closes at once. Both events go out only after auth.logout returns, so if it
     * throws, neither is emitted.
     */
    fun logout() {
        _state.update { it.copy(confirmLogout = false) }
        viewModelScope.launch {
            auth.logout()
            _events.tryEmit(SettingsEvent.Toast("已退出登录"))
            _events.tryEmit(SettingsEvent.LoggedOut)
        }
    }

    /** 切换运行环境（受 BuildFlags.allowEnvironmentSwitch 控制）。 */
    fun switchEnvironment(env: Environment) {
        // When switching is disabled, the call does nothing and shows no toast.
        if (!BuildFlags.allowEnvironmentSwitch) return
        environment.switchTo(env)
        // The environment is not observed, so the state is updated here by hand.
        _state.update { it.copy(environment = env) }
        _events.tryEmit(SettingsEvent.Toast("已切换到${env.label}，建议重新登录"))
    }
}
