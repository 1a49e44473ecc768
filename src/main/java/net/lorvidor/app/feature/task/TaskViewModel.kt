/*
 * Drives the screen for an in-progress stair climb: refresh loads the current task and wellness
 * data in parallel and writes the result into one TaskState flow, while one-off UI actions go out
 * through the events flow. onShow starts a one-second timer that updates the clock and, at most
 * every 15 seconds, asks the server whether the task is still active. Camera and NFC reads both go
 * through submitToken, which gets a location fix and a motion snapshot before posting the scan.
 * The scanning and finishing flags in the state, and the statusChecking field, keep these
 * coroutines from running twice at once.
 */
package net.lorvidor.app.feature.task

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import net.lorvidor.app.core.data.TaskRepository
import net.lorvidor.app.core.data.UserRepository
import net.lorvidor.app.core.data.WellnessRepository
import net.lorvidor.app.core.entry.EntryTokenParser
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.core.model.TaskInstance
import net.lorvidor.app.core.network.IdempotencyKeys
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.KeyValueStore
import net.lorvidor.app.core.storage.StorageKeys
import net.lorvidor.app.feature.scan.ScanCopy
import net.lorvidor.app.platform.location.LocationProvider
import net.lorvidor.app.platform.motion.MotionCollector
import net.lorvidor.app.platform.nfc.NfcRouter
import net.lorvidor.app.platform.sound.SoundPlayer
import net.lorvidor.app.ui.components.Format

@HiltViewModel
class TaskViewModel @Inject constructor(
    private val tasks: TaskRepository,
    private val wellness: WellnessRepository,
    private val users: UserRepository,
    private val session: SessionStore,
    private val store: KeyValueStore,
    private val location: LocationProvider,
    private val motion: MotionCollector,
    private val nfcRouter: NfcRouter,
    private val sound: SoundPlayer,
    private val urlResolver: UrlResolver,
) : ViewModel() {

    /**
     * Every change goes through update with a copy, so callers only ever see whole states.
     */
    private val _state = MutableStateFlow(TaskState())
    val state: StateFlow<TaskState> = _state

    /**
     * Events are sent with tryEmit: with no collector they are dropped, and a slow collector can
     * hold four pending events before later ones are lost.
     */
    private val _events = MutableSharedFlow<TaskEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<TaskEvent> = _events

    /**
     * Holds the single ticking loop; startTimer cancels any earlier one before starting another.
     */
    private var timerJob: Job? = null
    /**
     * Id of the task whose banner was last requested; 0 until the first load.
     */
    private var bannerTaskId: Long = 0
    /**
     * Rebuilt on each successful refresh and in openStairGuide; reportStairIssue reads its
     * checkpoint id.
     */
    var stairGuidePayload: StairGuidePayload? = null
        private set
    /**
     * Together with lastStatusCheck, this throttles checkServerStatus so that polls never overlap.
     */
    private var statusChecking: Boolean = false
    private var lastStatusCheck: Long = 0

    init {
        // Registered with this object as owner, so onCleared can remove exactly this callback.
        nfcRouter.register(this) { raw -> handleNfcRead(raw) }
    }

    override fun onCleared() {
        nfcRouter.unregister(this)
        stopTimer()
        super.onCleared()
    }

    fun onShow() {
        refresh()
        startTimer()
        startMotionTracking()
    }

    fun onHide() {
        // Only the clock stops here; motion tracking and the NFC callback stay active.
        stopTimer()
    }

    fun refresh() {
        _state.update { it.copy(loading = true, error = "") }
        viewModelScope.launch {
            supervisorScope {
                // 任务与健康数据并行读取；健康数据失败时按无数据处理
                val taskDeferred = async { runCatching { tasks.currentInstance() } }
                // Wellness failures turn into null, so the target levels fall back to the task
                // alone.
                val wellnessDeferred = async { runCatching { wellness.wellness() }.getOrNull() }
                val taskResult = taskDeferred.await()
                val wellnessValue = wellnessDeferred.await()
                taskResult.onSuccess { detail ->
                    val task = detail.instance
                    // With no active task, the cached task and the motion binding are cleared so
                    // stale data is not reused.
                    if (task == null || !task.isActive) {
                        clearCurrentTask()
                        _state.update { it.copy(loading = false, currentTask = null) }
                        return@onSuccess
                    }
                    val targetLevels = task.resolvedTargetLevels(wellnessValue?.dailyGoal?.levels)
                    // For example, 12 levels × 30 = 360 s is kept, while 8 levels give 240 s,
                    // which is raised to the 300 s floor.
                    val expectedSeconds = maxOf(MIN_EXPECTED_SECONDS, (targetLevels * SECONDS_PER_LEVEL).toLong())
                    // Persisted so that startMotionTracking can fall back to tasks.cachedTask()
                    // before the state is loaded.
                    tasks.persistCurrentTask(detail)
                    motion.bindSegment(task)
                    motion.start()
                    // A null or blank status counts as "open", which shows no notice.
                    val stairStatus = task.stairStatus?.takeIf { it.isNotBlank() } ?: "open"
                    val stairNotice = when (stairStatus) {
                        "closed" -> "当前楼梯暂停使用，请查看指引或联系物业"
                        "limited" -> "当前楼梯限时开放，请留意开放时段"
                        else -> ""
                    }
                    stairGuidePayload = StairGuidePayload.from(task, urlResolver)
                    // showStairHook stays true until the guide-seen flag for this user and scope
                    // is stored.
                    _state.update {
                        it.copy(
                            loading = false,
                            currentTask = task,
                            expectedSeconds = expectedSeconds,
                            estimatedPoints = task.finalPoints,
                            showStairHook = !store.getBoolean(stairGuideKey(task)),
                            stairStatus = stairStatus,
                            stairStatusLabel = stairNotice,
                        )
                    }
                    // Runs at once, so progress reflects the new expectedSeconds without waiting
                    // for the next tick.
                    updateClock()
                    loadBanner(task.id)
                }.onFailure {
                    // On failure the previous currentTask is left in place; only loading and error
                    // change.
                    _state.update {
                        it.copy(loading = false, error = "暂时无法读取本次爬楼，请检查网络")
                    }
                }
            }
        }
    }

    private fun stairGuideKey(task: TaskInstance): String {
        // Without a logged-in user, the flag is stored under "guest".
        val userId = session.getUser()?.resolvedIdText?.takeIf { it.isNotEmpty() } ?: "guest"
        // The first non-zero id or non-blank name wins, so a route snapshot of 42 gives scope
        // "42". Tasks with none of these share the "default" flag.
        val scope = task.currentRouteIdSnapshot?.takeIf { it != 0L }?.toString()
            ?: task.routeId?.takeIf { it != 0L }?.toString()
            ?: task.stairRouteName?.takeIf { it.isNotBlank() }
            ?: task.currentSiteIdSnapshot?.takeIf { it != 0L }?.toString()
            ?: task.startCheckpointId?.takeIf { it != 0L }?.toString()
            ?: "default"
        return StorageKeys.stairGuideSeen(userId, scope)
    }

    private fun clearCurrentTask() {
        motion.bindSegment(null)
        tasks.clearCurrentTask()
    }

    private fun startTimer() {
        stopTimer()
        // The loop runs in viewModelScope, so it also ends when the ViewModel is cleared.
        timerJob = viewModelScope.launch {
            while (isActive) {
                updateClock()
                delay(1000)
            }
        }
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    private fun startMotionTracking() {
        // Uses the cached task when onShow runs before refresh has filled currentTask.
        motion.bindSegment(state.value.currentTask ?: tasks.cachedTask()?.instance)
        motion.start()
    }

    private fun updateClock() {
        val task = state.value.currentTask ?: return
        // A missing or non-positive timerOrigin uses now as the origin, so elapsed shows 0.
        val origin = Format.toMillis(task.timerOrigin)?.takeIf { it > 0 } ?: System.currentTimeMillis()
        val elapsed = ((System.currentTimeMillis() - origin) / 1000).coerceAtLeast(0)
        // The floor of 1 avoids dividing by zero before expectedSeconds is set.
        val expected = state.value.expectedSeconds.coerceAtLeast(1)
        // For example, 150 s elapsed against 300 s expected gives 50; after 300 s the value stays
        // at 100.
        val progress = (elapsed * 100 / expected).toInt().coerceIn(0, 100)
        _state.update {
            it.copy(
                elapsedSeconds = elapsed,
                elapsedTime = Format.elapsed(elapsed),
                progressPercent = progress,
            )
        }
        val now = System.currentTimeMillis()
        // Because lastStatusCheck starts at 0, the first tick polls at once; after that a poll
        // runs only every 15 s, and never while one is in flight.
        if (!statusChecking && now - lastStatusCheck >= STATUS_POLL_MS) {
            lastStatusCheck = now
            checkServerStatus()
        }
    }

    private fun checkServerStatus() {
        // The flag is set before launching and cleared in finally, so a failed query still lets
        // the next poll run.
        val local = _state.value.currentTask ?: return
        statusChecking = true
        viewModelScope.launch {
            try {
                val detail = tasks.currentInstance()
                val current = detail.instance
                // Clears the cache with the local id, because the server no longer reports this
                // instance as active.
                if (current == null || !current.isActive) {
                    motion.bindSegment(null)
                    tasks.clearCurrentTask(local.id)
                    _events.tryEmit(TaskEvent.OpenComplete)
                    return@launch
                }
                motion.bindSegment(current)
                motion.start()
                // Only the task and its points are replaced; expectedSeconds keeps the value from
                // the last refresh.
                _state.update { it.copy(currentTask = current, estimatedPoints = current.finalPoints) }
            } catch (_: Throwable) {
                // 查询失败时保持现状，等待下一次轮询
            } finally {
                statusChecking = false
            }
        }
    }

    fun onCameraScan(raw: String) {
        val token = EntryTokenParser.resolve(raw)
        // An empty token means the parser could not recognise the read.
        if (token.isEmpty()) {
            _events.tryEmit(TaskEvent.Toast("无法识别此点位"))
            return
        }
        viewModelScope.launch { submitToken(token) }
    }

    fun handleNfcRead(raw: String) {
        val token = EntryTokenParser.resolve(raw)
        // NFC reads that fail to parse, or arrive during a scan, are dropped without a toast; the
        // camera path shows one.
        if (token.isEmpty() || _state.value.scanning) return
        sound.vibrateLight()
        viewModelScope.launch { submitToken(token) }
    }

    private suspend fun submitToken(token: String) {
        val task = state.value.currentTask ?: return
        // The check and the set run with no suspension between them, so a second submit already
        // sees scanning = true.
        if (_state.value.scanning) return
        _state.update { it.copy(scanning = true) }
        try {
            // Waits up to 4 s for a fix; on null the early return still passes through finally,
            // which resets scanning.
            val fix = location.locate(LOCATION_TIMEOUT_MS)
            if (fix == null) {
                _events.tryEmit(TaskEvent.Toast("无法定位，请在现场重试"))
                return
            }
            val snapshot = motion.snapshot(task)
            val request = ScanRequest(
                instanceId = task.id,
                token = token,
                latitude = fix.latitude,
                longitude = fix.longitude,
                accuracy = fix.accuracy,
                sensorAvailable = snapshot.sensorAvailable,
                sensorSampleCount = snapshot.sensorSampleCount,
                sensorMotionScore = snapshot.sensorMotionScore,
                sensorPeak = snapshot.sensorPeak,
                sensorDurationSeconds = snapshot.sensorDurationSeconds,
            )
            // The idempotency key is built from the task id only.
            val result = tasks.scan(request, IdempotencyKeys.activeScan(task.id))
            when (result.result) {
                "COMPLETED" -> {
                    motion.bindSegment(null)
                    tasks.clearCurrentTask(task.id)
                    _events.tryEmit(TaskEvent.OpenComplete)
                }
                "DUPLICATE_CHECKPOINT" -> _events.tryEmit(TaskEvent.Toast("当前点位已记录"))
                "SEGMENT_SETTLED" -> {
                    // After motion.accepted, refresh reloads the task and updates the screen.
                    motion.accepted()
                    _events.tryEmit(
                        TaskEvent.Toast(ScanCopy.segmentSettledToast(result.riskTier, result.message)),
                    )
                    refresh()
                }
                else -> _events.tryEmit(
                    TaskEvent.Toast(result.message ?: "点位未通过校验"),
                )
            }
        } catch (error: Throwable) {
            // userMessage is given a fallback text for errors that carry no message.
            _events.tryEmit(TaskEvent.Toast(error.userMessage("记录失败，请重试")))
        } finally {
            _state.update { it.copy(scanning = false) }
        }
    }

    fun showFinishDialog() {
        if (state.value.currentTask != null) {
            _state.update { it.copy(showFinishConfirm = true) }
        }
    }

    fun hideFinishDialog() {
        _state.update { it.copy(showFinishConfirm = false) }
    }

    fun openStairChoice() {
        if (state.value.currentTask != null) {
            _state.update { it.copy(showStairChoice = true) }
        }
    }

    fun closeStairChoice() {
        _state.update { it.copy(showStairChoice = false) }
    }

    /**
     * Stores the seen flag under the same key that refresh reads for showStairHook.
     */
    private fun rememberStairChoice() {
        state.value.currentTask?.let { task ->
            store.putBoolean(stairGuideKey(task), true)
            _state.update { it.copy(showStairHook = false) }
        }
    }

    fun dismissStairGuide() {
        rememberStairChoice()
        closeStairChoice()
    }

    fun openStairGuide() {
        val task = state.value.currentTask ?: return
        rememberStairChoice()
        closeStairChoice()
        stairGuidePayload = StairGuidePayload.from(task, urlResolver)
        _events.tryEmit(TaskEvent.OpenStairGuide)
    }

    fun reportStairIssue() {
        // Does nothing until a refresh or openStairGuide has built a payload.
        val payload = stairGuidePayload ?: return
        _events.tryEmit(
            TaskEvent.OpenPointIssue(
                description = "楼梯间指引或点位存在问题，请物业核实。",
                checkpointId = payload.checkpointId,
            ),
        )
    }

    fun confirmFinish() {
        val task = state.value.currentTask
        // On success finishing stays true while the screen moves on; on failure it is reset and
        // the dialog closed, so the user can try again.
        if (task == null || _state.value.finishing) return
        _state.update { it.copy(finishing = true) }
        viewModelScope.launch {
            try {
                tasks.finish(task.id)
                motion.bindSegment(null)
                tasks.clearCurrentTask(task.id)
                _events.tryEmit(TaskEvent.OpenComplete)
            } catch (error: Throwable) {
                _events.tryEmit(TaskEvent.Toast(error.userMessage("结束失败，请重试")))
                _state.update { it.copy(finishing = false, showFinishConfirm = false) }
            }
        }
    }

    private fun loadBanner(taskId: Long) {
        // A refresh of the same task keeps its banner and skips the request; a new id clears the
        // old banner first.
        if (bannerTaskId == taskId) return
        bannerTaskId = taskId
        // Another task's banner goes before this task's loads; the same task keeps its banner.
        _state.update { it.copy(bannerDecision = null) }
        viewModelScope.launch {
            val banner = users.campaignDecision(taskId, "climb_active", "banner")
            _state.update { it.copy(bannerDecision = banner) }
            val decisionId = banner?.decisionId
            // An impression is recorded only for the "direct" channel and only when the decision
            // has an id.
            if (banner?.campaign?.channel == "direct" && decisionId != null) {
                users.recordCampaignEvent(decisionId, "impression")
            }
        }
    }

    companion object {
        /**
         * Minimum gap between server status polls, checked on each one-second tick.
         */
        const val STATUS_POLL_MS = 15_000L
        /**
         * Lower bound for the expected duration, so short routes still show gradual progress.
         */
        const val MIN_EXPECTED_SECONDS = 300L
        /** 每级楼梯的估算秒数，用于计算预计用时和进度展示。 */
        const val SECONDS_PER_LEVEL = 30
        /**
         * Maximum wait for a location fix before a scan is abandoned.
         */
        const val LOCATION_TIMEOUT_MS = 4_000L
    }
}
