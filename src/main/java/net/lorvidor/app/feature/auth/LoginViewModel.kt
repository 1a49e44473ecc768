/*
 * Drives the phone-and-SMS login screen through one LoginState flow and a stream of one-shot
 * LoginEvent toasts and navigation requests. Construction immediately fetches the consent policy,
 * and its consentVersion must be present before login() will proceed. Each action reads a snapshot
 * of the current state, runs its guards (consent accepted, policy ready, phone pattern, code
 * length) and only then launches work in viewModelScope. A successful login hands off to
 * continueAfterLogin, which prefers a route from the entry coordinator over the home screen.
 */
package net.lorvidor.app.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.config.EnvironmentStore
import net.lorvidor.app.core.data.AuthRepository
import net.lorvidor.app.core.entry.EntryCoordinator
import net.lorvidor.app.core.entry.PendingEntryStore
import net.lorvidor.app.core.network.ApiError
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.core.portal.PortalResolver
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.navigation.Routes

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val auth: AuthRepository,
    private val session: SessionStore,
    private val pendingEntries: PendingEntryStore,
    private val entryCoordinator: EntryCoordinator,
    private val portals: PortalResolver,
    private val environment: EnvironmentStore
) : ViewModel() {

    /**
     * firstScanEntry is set once, from whether a pending entry exists at construction; nothing in
     * this class recomputes it.
     */
    private val _state = MutableStateFlow(LoginState(firstScanEntry = pendingEntries.current() != null))

    val state: StateFlow<LoginState> = _state

    /**
     * tryEmit never suspends: with no collector the event is dropped because replay is zero, and
     * once four unread events are buffered further tryEmit calls return false and are lost.
     */
    private val _events = MutableSharedFlow<LoginEvent>(extraBufferCapacity = 4)

    val events: SharedFlow<LoginEvent> = _events

    init {
        loadPolicy()
    }

    fun loadPolicy() {
        // Resetting the error fields first means a retry shows loading rather than the previous
        // failure.
        _state.update { it.copy(policyLoading = true, policyError = false, policyErrorDetail = "") }
        viewModelScope.launch {
            try {
                val policy = auth.consentPolicy()
                _state.update {
                    it.copy(
                        policyLoading = false,
                        consentVersion = policy.consentVersion,
                        minimumAge = policy.minimumAge
                    )
                }
            } catch (cause: Throwable) {
                val detail = cause.userMessage("未知错误")
                // Blanking consentVersion makes login() stop at its not-ready check until a retry
                // succeeds; the detail appends the endpoint URL built from the environment's base
                // URL.
                _state.update {
                    it.copy(
                        policyLoading = false,
                        policyError = true,
                        policyErrorDetail = "$detail · ${environment.baseUrl}/auth/consent-policy",
                        consentVersion = ""
                    )
                }
                _events.tryEmit(LoginEvent.Toast("暂时无法获取协议版本"))
            }
        }
    }

    fun toggleConsent() {
        _state.update { it.copy(accepted = !it.accepted, consentShake = false) }
    }

    fun onPhoneChange(value: String) {
        // Keeps digits only, at most 11: pasting "139-1234-5678" yields "13912345678".
        _state.update { it.copy(phone = value.filter(Char::isDigit).take(11)) }
    }

    fun onCodeChange(value: String) {
        // Capped at 6 digits, while login() accepts any code of 4 or more.
        _state.update { it.copy(smsCode = value.filter(Char::isDigit).take(6)) }
    }

    fun remindConsent() {
        if (_state.value.accepted) return
        _state.update { it.copy(consentShake = true) }
        _events.tryEmit(LoginEvent.Toast("请先阅读并同意协议"))
        // The shake flag resets after 500 ms, so a later reminder can trigger it again.
        viewModelScope.launch {
            delay(500)
            _state.update { it.copy(consentShake = false) }
        }
    }

    fun sendSms() {
        val state = _state.value
        if (!state.accepted) {
            remindConsent()
            return
        }
        if (!PHONE_PATTERN.matches(state.phone)) {
            _events.tryEmit(LoginEvent.Toast("请输入正确的手机号"))
            return
        }
        // This guard runs after validation, so a send in flight or a running countdown blocks
        // silently.
        if (state.smsSending || state.smsCountdown > 0) return
        _state.update { it.copy(smsSending = true) }
        viewModelScope.launch {
            try {
                auth.sendSms(state.phone)
                _events.tryEmit(LoginEvent.Toast("验证码已发送"))
                // The countdown starts only after the request succeeds; the loop then takes about
                // 60 one-second steps to reach 0, which re-enables sending.
                _state.update { it.copy(smsSending = false, smsCountdown = 60) }
                // Tick the resend countdown down once per second.
                while (_state.value.smsCountdown > 0) {
                    delay(1_000)
                    _state.update { it.copy(smsCountdown = it.smsCountdown - 1) }
                }
            } catch (cause: Throwable) {
                // A failed send leaves smsCountdown unchanged, so resending is allowed at once.
                _state.update { it.copy(smsSending = false) }
                _events.tryEmit(LoginEvent.Toast(cause.nativeLoginMessage("验证码发送失败")))
            }
        }
    }

    fun login() {
        val state = _state.value
        if (!state.accepted) {
            remindConsent()
            return
        }
        // The loading check stops a second submission while one is in flight.
        if (state.consentVersion.isEmpty() || state.policyLoading || state.loading) {
            _events.tryEmit(LoginEvent.Toast("协议版本尚未就绪"))
            return
        }
        if (!PHONE_PATTERN.matches(state.phone)) {
            _events.tryEmit(LoginEvent.Toast("请输入正确的手机号"))
            return
        }
        if (state.smsCode.length < 4) {
            _events.tryEmit(LoginEvent.Toast("请输入验证码"))
            return
        }

        _state.update { it.copy(loading = true) }
        viewModelScope.launch {
            try {
                // Uses the snapshot taken when login() was called, so edits made after the tap do
                // not change this request.
                val authSession = auth.loginWithSms(state.phone, state.smsCode, state.consentVersion)
                _events.tryEmit(LoginEvent.Toast("登录成功"))
                delay(280)
                continueAfterLogin(authSession.user?.permissions.orEmpty())
            } catch (cause: Throwable) {
                _events.tryEmit(LoginEvent.Toast(cause.nativeLoginMessage("登录失败")))
            } finally {
                // Runs on success and failure alike, after any navigation event has already been
                // emitted.
                _state.update { it.copy(loading = false) }
            }
        }
    }

    fun loginWithWechat() {
        if (!_state.value.accepted) {
            remindConsent()
            return
        }
        _events.tryEmit(LoginEvent.Toast("微信登录即将开放，请先使用手机号登录"))
    }

    fun continueAsGuest() {
        pendingEntries.clear()
        _events.tryEmit(LoginEvent.Navigate(Routes.HOME, reLaunch = true))
    }

    private fun continueAfterLogin(permissions: List<String>) {
        // A route from the coordinator wins and returns early; otherwise landing() is called with
        // the stored user and permissions, then HOME is opened.
        entryCoordinator.continueAfterLogin()?.let {
            _events.tryEmit(LoginEvent.Navigate(it, reLaunch = true))
            return
        }
        portals.landing(session.getUser(), permissions)
        _events.tryEmit(LoginEvent.Navigate(Routes.HOME, reLaunch = true))
    }

    private fun Throwable.nativeLoginMessage(fallback: String): String {
        // Throwables other than ApiError give null here and fall through to userMessage(fallback).
        val statusCode = (this as? ApiError)?.statusCode
        if (statusCode == 401 || statusCode == 404) {
            return "短信登录服务暂未开通，请使用开发测试体验"
        }
        return userMessage(fallback)
    }

    companion object {
        /**
         * Eleven digits, starting with 1 then 3–9: "13912345678" matches, "12912345678" does not.
         */
        val PHONE_PATTERN = Regex("^1[3-9]\\d{9}$")
    }
}
