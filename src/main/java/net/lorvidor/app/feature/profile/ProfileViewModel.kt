/*
 * Drives the profile screen by building a ProfileState from the session store and portal resolver.
 * When a user is logged in, it then starts separate network loads that fill in the account,
 * coupon, notification, badge, wellness, invitation and contribution fields. loadUser reruns for
 * each value session.state emits and on every onShow call, and either starts those loads or clears
 * the summary fields. Toasts and the logout signal go through a small events flow, not the state.
 * A stored pending invite code is bound on show and removed whether binding succeeds or fails.
 */
package net.lorvidor.app.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import net.lorvidor.app.core.data.AuthRepository
import net.lorvidor.app.core.data.BenefitRepository
import net.lorvidor.app.core.data.PointsRepository
import net.lorvidor.app.core.data.UserRepository
import net.lorvidor.app.core.data.WellnessRepository
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.core.portal.Portal
import net.lorvidor.app.core.portal.PortalResolver
import net.lorvidor.app.core.portal.PortalRules
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.KeyValueStore

class ProfileViewModel @Inject constructor(
    private val session: SessionStore,
    private val auth: AuthRepository,
    private val points: PointsRepository,
    private val benefits: BenefitRepository,
    private val wellnessRepo: WellnessRepository,
    private val users: UserRepository,
    private val portals: PortalResolver,
    private val store: KeyValueStore,
    private val urlResolver: UrlResolver,
) : ViewModel() {

    private val _state = MutableStateFlow(ProfileState())
    val state: StateFlow<ProfileState> = _state

    /**
     * tryEmit never suspends: with no collector, or with all four buffer slots full, the event is
     * lost.
     */
    private val _events = MutableSharedFlow<ProfileEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<ProfileEvent> = _events

    init {
        // 登录态变化（登录 / 退出）时刷新
        viewModelScope.launch { session.state.collect { loadUser() } }
    }

    fun onShow() {
        loadUser()
        // loadUser updates loggedIn synchronously before launching anything, so this check reads
        // the value just computed.
        if (_state.value.loggedIn) {
            refreshAuthorization()
            bindPendingInvitation()
        }
    }

    private fun refreshAuthorization() {
        viewModelScope.launch {
            // Only a non-null refresh result reloads the user; a null result leaves the current
            // state untouched.
            if (auth.refreshSession() != null) loadUser()
        }
    }

    private fun loadUser() {
        val u = session.getUser()
        val permissions = session.getPermissions()
        val portalList = portals.availablePortals(u, permissions)
        // Any portal other than PARTICIPANT or PROPERTY gets the merchant label. For example,
        // [PARTICIPANT, PROPERTY, PROPERTY] maps to two property labels, and distinct on the next
        // line collapses them into one hint.
        val other = portalList.filter { it != Portal.PARTICIPANT }.map { if (it == Portal.PROPERTY) "物业" else "商家" }
        val roleText = if (other.isNotEmpty()) "你还有 ${other.distinct().joinToString(" / ")} 身份" else ""
        // A stored user without an id or without a valid session counts as logged out, and the
        // user field is then set to null.
        val loggedIn = u != null && u.hasId && session.hasValidSession()
        _state.update {
            it.copy(
                loggedIn = loggedIn,
                user = if (loggedIn) u?.copy(avatarUrl = urlResolver.resolveAsset(u.avatarUrl)) else null,
                canVerifyBenefits = PortalRules.canVerifyBenefits(permissions),
                hasWorkPortal = portalList.any { item -> item != Portal.PARTICIPANT },
                workPortalHint = roleText,
                portals = portalList,
                currentPortal = portals.currentPortal(),
            )
        }
        // Each load runs in its own coroutine, so results arrive in any order and each one writes
        // only its own fields.
        if (loggedIn) {
            loadSummary()
            loadInvitation()
            loadContribution()
        } else {
            // 未登录时清空汇总数据
            _state.update {
                it.copy(
                    account = null,
                    couponCount = 0,
                    notificationCount = 0,
                    badgeCount = 0,
                    wellness = null,
                    invitation = null,
                    contribution = null,
                )
            }
        }
    }

    private fun loadSummary() {
        viewModelScope.launch {
            supervisorScope {
                // Each request is wrapped in runCatching inside a supervisorScope, so a failed
                // call yields null, 0 or an empty list instead of cancelling the others. The state
                // is written once, after all five have finished.
                val account = async { runCatching { points.account() }.getOrNull() }
                val orders = async { runCatching { benefits.myOrders() }.getOrNull() }
                val well = async { runCatching { wellnessRepo.wellness() }.getOrNull() }
                val unread = async { runCatching { users.unreadCount() }.getOrDefault(0) }
                val medalList = async { runCatching { wellnessRepo.medals() }.getOrDefault(emptyList()) }
                _state.update {
                    it.copy(
                        account = account.await(),
                        couponCount = orders.await()?.size ?: 0,
                        notificationCount = unread.await(),
                        badgeCount = medalList.await().count { medal -> medal.status == "earned" },
                        wellness = well.await(),
                    )
                }
            }
        }
    }

    private fun loadInvitation() {
        viewModelScope.launch {
            // On failure the previous invitation is kept, whereas loadContribution overwrites its
            // field with null.
            runCatching { users.invitation() }.getOrNull()?.let { invitation ->
                _state.update { it.copy(invitation = invitation) }
            }
        }
    }

    private fun loadContribution() {
        viewModelScope.launch {
            _state.update { it.copy(contribution = runCatching { wellnessRepo.myContribution() }.getOrNull()) }
        }
    }

    private fun bindPendingInvitation() {
        val code = store.getString("nova_pending_invite_code")?.trim().orEmpty()
        // A missing or blank code returns here without launching anything.
        if (code.isEmpty()) return
        viewModelScope.launch {
            try {
                users.bindInvitation(code)
                store.remove("nova_pending_invite_code")
            } catch (e: Throwable) {
                // The code is also removed on failure, so a rejected code is tried only once
                // rather than on every show.
                store.remove("nova_pending_invite_code")
                _events.tryEmit(ProfileEvent.Toast(e.userMessage("邀请码绑定失败")))
            }
        }
    }

    fun onInviteInput(value: String) {
        // Trimming means whitespace-only input becomes empty and is caught by the emptiness check
        // in bindInviteCode; for example, " ab12 " is stored as "AB12".
        _state.update { it.copy(inviteInput = value.trim().uppercase()) }
    }

    fun bindInviteCode() {
        val code = _state.value.inviteInput
        if (code.isEmpty()) {
            _events.tryEmit(ProfileEvent.Toast("请输入邀请码"))
            return
        }
        viewModelScope.launch {
            try {
                val relation = users.bindInvitation(code)
                // On success the input is cleared and the invitation reloaded; the toast text
                // depends on rewardEligible.
                _state.update { it.copy(inviteInput = "") }
                loadInvitation()
                _events.tryEmit(ProfileEvent.Toast(if (relation.rewardEligible) "邀请关系已绑定" else "邀请已记录，不参与奖励"))
            } catch (e: Throwable) {
                _events.tryEmit(ProfileEvent.Toast(e.userMessage("邀请码绑定失败")))
            }
        }
    }

    fun promptLogin() {
        _state.update { it.copy(loginPrompt = true) }
    }

    fun dismissLoginPrompt() {
        _state.update { it.copy(loginPrompt = false) }
    }

    fun logout() {
        viewModelScope.launch {
            auth.logout()
            _events.tryEmit(ProfileEvent.Toast("已退出登录"))
            // LoggedOut follows the toast by 280 ms, so collectors receive the two events in that
            // order with a gap between them.
            delay(280)
            _events.tryEmit(ProfileEvent.LoggedOut)
        }
    }
}
