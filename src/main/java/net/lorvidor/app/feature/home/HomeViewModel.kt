/*
 * Drives the home screen by keeping one HomeState in a StateFlow and sending one-shot HomeEvents
 * through a SharedFlow. The init block keeps the runtime config and the login-dependent fields in
 * step with their sources, and every session change rebuilds those fields from the current
 * session. onShow is the refresh entry point: it always loads published activities, and only when
 * logged in does it load account, task and wellness data, the friend ranking, a stored invitation
 * code and the nearby campaign. User actions come in through primaryAction, claimReward and
 * onNearbyTap, and a successful reward claim reloads the data.
 */
package net.lorvidor.app.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import net.lorvidor.app.core.config.RuntimeConfigRepository
import net.lorvidor.app.core.data.BenefitRepository
import net.lorvidor.app.core.data.PointsRepository
import net.lorvidor.app.core.data.TaskRepository
import net.lorvidor.app.core.data.UserRepository
import net.lorvidor.app.core.data.WellnessRepository
import net.lorvidor.app.core.model.Wellness
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.KeyValueStore
import net.lorvidor.app.ui.components.Format

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val session: SessionStore,
    private val points: PointsRepository,
    private val tasks: TaskRepository,
    private val wellnessRepo: WellnessRepository,
    private val users: UserRepository,
    private val benefits: BenefitRepository,
    private val store: KeyValueStore,
    private val urlResolver: UrlResolver,
    runtimeConfig: RuntimeConfigRepository,
) : ViewModel() {
    /**
     * Set the first time an active participant task triggers OpenTask and never cleared, so the
     * screen opens the task at most once per ViewModel instance.
     */
    private var activeTaskOpened = false

    private val _state = MutableStateFlow(
        HomeState(
            runtimeConfig = runtimeConfig.current,
        ),
    )
    val state: StateFlow<HomeState> = _state
    /**
     * Events are sent with tryEmit, which never suspends; with no replay, an event sent while
     * nobody collects is not delivered later.
     */
    private val _events = MutableSharedFlow<HomeEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<HomeEvent> = _events

    // Incremented per ranking request so that stale responses are ignored.
    private var rankingRequestId = 0

    init {
        viewModelScope.launch {
            runtimeConfig.config.collect { config ->
                _state.update { it.copy(runtimeConfig = config) }
            }
        }
        viewModelScope.launch {
            // The collected value is ignored because refreshSessionView reads session.state.value
            // itself.
            session.state.collect {
                refreshSessionView()
            }
        }
    }

    private fun refreshSessionView() {
        val sessionState = session.state.value
        // A session counts as logged in only when the flag is set and the session is still valid;
        // if it is not, an access token is present and the refresh token has expired, the stored
        // session is cleared.
        val current = sessionState.loggedIn && session.hasValidSession()
        if (!current && sessionState.hasAccessToken && !session.hasValidRefreshToken()) session.clearSession()
        val sessionUser = sessionState.user
        // When logged out, account, task and friend data are dropped so nothing from the old user
        // is shown; when logged in they are kept until the next load replaces them.
        _state.update {
            it.copy(
                loggedIn = current,
                user = if (current) sessionUser?.copy(avatarUrl = urlResolver.resolveAsset(sessionUser.avatarUrl)) else null,
                account = if (current) it.account else null,
                currentTask = if (current) it.currentTask else null,
                friendRows = if (current) it.friendRows else emptyList(),
                friendComparison = if (current) it.friendComparison else null,
            )
        }
    }

    fun onShow() {
        refreshSessionView()
        _state.update { it.copy(dateLabel = Format.today()) }
        loadPublishedActivities()
        if (_state.value.loggedIn) {
            loadData()
            loadFriendRanking()
            bindPendingInvitation()
            loadNearbyCampaign()
        } else {
            // Bumping the counter makes any ranking response still in flight fail its id check, so
            // it cannot write rows after logout.
            rankingRequestId++
            _state.update {
                it.copy(
                    friendRows = emptyList(),
                    friendComparison = null,
                    friendRankingError = "",
                )
            }
        }
    }

    fun loadData() {
        viewModelScope.launch {
            runCatching {
                // The three requests run at the same time. A failed await rethrows, runCatching
                // swallows it, and any later steps are skipped without a message.
                supervisorScope {
                    val accountRequest = async { points.account() }
                    val taskRequest = async { tasks.currentInstance() }
                    val wellnessRequest = async { wellnessRepo.wellness() }
                    val wellness = wellnessRequest.await()
                    // Account and wellness go in one update so the derived level fields always
                    // match the wellness stored with them.
                    _state.update { state ->
                        state.copy(
                            account = accountRequest.await(),
                            wellness = wellness,
                        ).withPresentation(wellness)
                    }
                    // The task is applied after account and wellness, so a failed task request
                    // still leaves them shown.
                    val taskDetail = taskRequest.await()
                    val instance = taskDetail.instance
                    if (instance != null) {
                        tasks.persistCurrentTask(taskDetail)
                        _state.update { it.copy(currentTask = instance) }
                        // The task opens automatically only in the participant portal, only when
                        // it is active, and only once.
                        if (session.currentPortal() == "participant" && instance.isActive && !activeTaskOpened) {
                            activeTaskOpened = true
                            _events.tryEmit(HomeEvent.OpenTask)
                        }
                    } else {
                        _state.update { it.copy(currentTask = null) }
                    }
                }
            }
        }
    }

    /**
     * Example: scoreLevels 7.8 truncates to 7 and a missing goal becomes 10, giving remaining 3
     * and 70 percent. With 15 levels the percent would be 150, so it is capped at 100. A goal of
     * at least 1 keeps the division defined.
     */
    private fun HomeState.withPresentation(wellness: Wellness): HomeState {
        val currentLevels = (wellness.home?.comparison?.self?.scoreLevels ?: 0.0).toInt()
        val dailyGoal = (wellness.dailyGoal?.levels ?: 10.0).toInt().coerceAtLeast(1)
        return copy(
            todayLevels = currentLevels,
            goalLevels = dailyGoal,
            remainingLevels = (dailyGoal - currentLevels).coerceAtLeast(0),
            goalPercent = minOf(
                100,
                Math.round(currentLevels * 100.0 / dailyGoal).toInt(),
            ),
            weekDays = wellness.home?.streak?.week.orEmpty().map {
                // The day label is the date's last two characters with leading zeros removed, so
                // an ending of 07 shows as 7.
                WeekDay(it.date, it.active, it.today, Format.weekdayLabel(it.date), it.date.takeLast(2).trimStart('0'))
            },
        )
    }

    fun loadFriendRanking() {
        // Each call takes a new id, and a response is used only if no later call or logout has
        // changed the counter.
        val requestId = ++rankingRequestId
        _state.update { it.copy(friendRankingError = "") }
        viewModelScope.launch {
            runCatching {
                val list = tasks.ranking("today", 100)
                if (requestId != rankingRequestId) return@launch
                val selfId = session.getUser()?.resolvedIdText.orEmpty()
                // The floor of 1 keeps the division defined when the list is empty or every score
                // is zero.
                val maxScore = max(1.0, list.maxOfOrNull { it.scoreLevels } ?: 0.0)
                // Each percent is relative to the top score, with a minimum of 6. For a top score
                // of 20, a row with 0.5 gives round(2.5) = 3, which is raised to 6.
                val rows = list.map {
                    FriendRow(
                        row = it,
                        avatarUrl = urlResolver.resolveAsset(it.avatarUrl),
                        isSelf = it.isSelfRow(selfId),
                        scorePercent = max(6, Math.round(it.scoreLevels * 100.0 / maxScore).toInt()),
                    )
                }
                // With self at index 0 there is no row above, and with self absent the index is
                // -1, so getOrNull gets -1 or -2 and there is no comparison. Otherwise the rival
                // is the row just above self. For rival 12.5 and self 10.0, remainingLevels is 2 + 1 = 3.
                val selfIndex = rows.indexOfFirst { it.isSelf }
                val comparison = rows.getOrNull(selfIndex - 1)?.let { rival ->
                    FriendComparison(
                        ahead = rival,
                        remainingLevels = ((rival.row.scoreLevels - rows[selfIndex].row.scoreLevels).toInt() + 1).coerceAtLeast(0),
                    )
                }
                _state.update { it.copy(friendRows = rows, friendComparison = comparison) }
            }.onFailure {
                // A failure from a superseded request is dropped, so an old error cannot overwrite
                // newer rows.
                if (requestId != rankingRequestId) return@onFailure
                _state.update { it.copy(friendRows = emptyList(), friendComparison = null, friendRankingError = "排名加载失败，点击重试") }
            }
        }
    }

    private fun bindPendingInvitation() {
        // The stored code is trimmed, and a blank or missing code skips binding entirely.
        val code = store.getString("nova_pending_invite_code")?.trim().orEmpty()
        if (code.isEmpty()) return
        viewModelScope.launch {
            runCatching {
                // Codes starting with RV- in any letter case accept a verifier invitation and show
                // an extra toast before the shared one. All other codes bind a user invitation.
                if (code.uppercase().startsWith("RV-")) {
                    benefits.acceptVerifierInvitation(code)
                    _events.tryEmit(HomeEvent.Toast("已加入核销员"))
                } else {
                    users.bindInvitation(code)
                }
                store.remove("nova_pending_invite_code")
                _events.tryEmit(HomeEvent.Toast("邀请关系已绑定"))
            }.onFailure {
                // The key is removed on failure as well as on success, so each stored code is
                // tried once.
                store.remove("nova_pending_invite_code")
                _events.tryEmit(HomeEvent.Toast(it.userMessage("邀请码绑定失败")))
            }
        }
    }

    private fun loadNearbyCampaign() {
        viewModelScope.launch {
            // An impression is recorded only for the direct channel and only when the decision has
            // an id.
            val decision = users.campaignDecision(0L, "nearby_store", "banner")
            _state.update { it.copy(nearbyDecision = decision) }
            val channel = decision?.campaign?.channel
            val decisionId = decision?.decisionId
            if (channel == "direct" && decisionId != null) users.recordCampaignEvent(decisionId, "impression")
        }
    }

    fun onNearbyTap() {
        val decision = _state.value.nearbyDecision ?: return
        viewModelScope.launch {
            val decisionId = decision.decisionId
            // Unlike the impression, a click is recorded for any channel as long as the decision
            // has an id.
            if (decisionId != null) users.recordCampaignEvent(decisionId, "click")
        }
    }

    private fun loadPublishedActivities() {
        viewModelScope.launch {
            // Only the first three activities are kept in state.
            val activities = users.publishedActivities().take(3)
            _state.update { it.copy(publishedActivities = activities) }
        }
    }

    /**
     * Logged-out users get a login prompt. Otherwise the screen goes to the current task if there
     * is one, or to scanning if not.
     */
    fun primaryAction(onTask: () -> Unit, onScan: () -> Unit) {
        val current = _state.value
        if (!current.loggedIn) {
            _events.tryEmit(HomeEvent.LoginPrompt("登录后开始爬楼", "浏览活动和查看规则无需登录，登录后才能记录成绩并领取楼豆。"))
        } else if (current.currentTask != null) {
            onTask()
        } else {
            onScan()
        }
    }

    fun claimReward() {
        val currentWellness = _state.value.wellness
        // The loading flag blocks a second claim while one is running, and no claim is made before
        // wellness has loaded.
        if (_state.value.rewardLoading || currentWellness == null) return
        _state.update { it.copy(rewardLoading = true) }
        viewModelScope.launch {
            runCatching {
                val reward = wellnessRepo.claimDailyReward()
                _events.tryEmit(HomeEvent.Toast("+${Format.number(reward)} 楼豆"))
                // Reloading refreshes the wellness data after the claim.
                loadData()
            }.onFailure {
                _events.tryEmit(HomeEvent.Toast(it.userMessage("领取失败")))
            }.also {
                _state.update { it.copy(rewardLoading = false) }
            }
        }
    }

}
