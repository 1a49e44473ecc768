/*
 * Runs the scan screen. Checkpoint tokens arrive from a navigation entry or a stored pending
 * entry, the camera, NFC, or manual input, and each goes through submitScan. submitScan locates
 * the device, snapshots motion, posts a ScanRequest and, on a START_READY result, starts the task.
 * Screen state lives in one StateFlow of ScanState, changed only by copy, while navigation and
 * toasts go out as one-off events on a buffered SharedFlow. An entry set up in init waits for
 * onShow, which starts a 15-second deadline that caps the consent check and every later location
 * and network call of that entry. The scanning and starting flags block new camera and NFC reads
 * while a submission runs.
 */
package net.lorvidor.app.feature.scan

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import net.lorvidor.app.core.data.TaskRepository
import net.lorvidor.app.core.data.WellnessRepository
import net.lorvidor.app.core.entry.EntryTokenParser
import net.lorvidor.app.core.entry.PendingEntryStore
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.core.network.ApiError
import net.lorvidor.app.core.network.IdempotencyKeys
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.core.portal.PortalResolver
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.KeyValueStore
import net.lorvidor.app.platform.location.LocationProvider
import net.lorvidor.app.platform.motion.MotionCollector
import net.lorvidor.app.platform.nfc.NfcReader
import net.lorvidor.app.platform.nfc.NfcRouter
import net.lorvidor.app.platform.nfc.NfcStatus
import net.lorvidor.app.platform.scanner.ScanDeduplicator
import net.lorvidor.app.platform.sound.SoundPlayer

class ScanViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val tasks: TaskRepository,
    private val wellness: WellnessRepository,
    private val session: SessionStore,
    private val portals: PortalResolver,
    private val pendingEntries: PendingEntryStore,
    private val store: KeyValueStore,
    private val location: LocationProvider,
    private val motion: MotionCollector,
    private val nfcReader: NfcReader,
    private val nfcRouter: NfcRouter,
    private val sound: SoundPlayer,
) : ViewModel() {
    /**
     * Every change goes through update with copy, which retries on contention, so coroutines
     * writing different fields at the same time do not overwrite each other's changes.
     */
    internal val _state = MutableStateFlow(ScanState())
    val state: StateFlow<ScanState> = _state
    /**
     * With the extra buffer of 8, tryEmit does not suspend. An event emitted while nothing is
     * collecting, or while collectors are more than 8 events behind, is dropped.
     */
    private val _events = MutableSharedFlow<ScanEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<ScanEvent> = _events
    /**
     * Only onCameraScan consults this, so NFC reads and manual submits are never deduplicated.
     */
    private val dedupe = ScanDeduplicator()
    /**
     * Holds the pending resume timer so that scheduling a new one can cancel the old one first.
     */
    private var cameraResumeJob: Job? = null
    /**
     * Stays empty unless init received a token. When set, the entry's scan and start calls,
     * including those after retryEntry, all use this same key.
     */
    private var entryIdempotencyKey = ""
    /**
     * Set by init and retryEntry and consumed by onShow. Every terminal branch of
     * continuePendingEntry clears it, except the first risk prompt, which leaves it set so the
     * next onShow tries again.
     */
    private var pendingEntrySubmit = false
    /**
     * True only while submitScan runs for an entry. It keeps retryEntry and a second
     * continuePendingEntry from starting an overlapping submission.
     */
    private var entrySubmitInFlight = false
    /**
     * Makes the risk screen open at most once per attempt. The second pass without consent turns
     * into an entry error instead.
     */
    private var riskPrompted = false
    /**
     * Wall-clock milliseconds. A value of 0 means no deadline, and remainingEntryTimeout then
     * falls back to its cap.
     */
    private var entryDeadlineAt = 0L

    init {
        // A token from navigation takes priority over the stored pending entry. Source and entryId
        // each fall back to the pending record on their own, and source defaults to "entry".
        val navToken = savedState.get<String>("token").orEmpty()
        val nativePending = pendingEntries.current()
        val incomingToken = navToken.ifEmpty { nativePending?.token.orEmpty() }
        val incomingSource = savedState.get<String>("source").orEmpty().ifEmpty { nativePending?.source ?: "entry" }
        val incomingEntryId = savedState.get<String>("entryId").orEmpty().ifEmpty { nativePending?.entryId.orEmpty() }
        if (incomingToken.isNotEmpty()) {
            // Reusing the incoming entryId keeps the idempotency key stable when the same entry is
            // delivered again.
            entryIdempotencyKey = incomingEntryId.ifEmpty { IdempotencyKeys.entry() }
            store.putString("nova_pending_entry_id", entryIdempotencyKey)
            // The creation time is written only when it is unset (0), so a redelivered entry keeps
            // its first timestamp.
            if (store.getLong("nova_pending_entry_created_at") == 0L) {
                store.putLong("nova_pending_entry_created_at", System.currentTimeMillis())
            }
            // In entry mode the camera is not mounted and the processing overlay shows instead.
            // The token is resolved here once and resolved again at submit time.
            _state.update {
                it.copy(
                    token = EntryTokenParser.resolve(incomingToken),
                    entryProcessing = true,
                    entrySource = incomingSource,
                    cameraPaused = false,
                )
            }
            pendingEntrySubmit = true
        } else {
            _state.update { it.copy(cameraMounted = true) }
        }
        // Mirrors the NFC reader's status into state for as long as viewModelScope lives.
        viewModelScope.launch {
            nfcReader.status.collect { status -> _state.update { it.copy(nfcStatus = status) } }
        }
        // Registered with this instance as the key, which onCleared uses to unregister.
        nfcRouter.register(this) { raw -> handleNfcRead(raw) }
    }

    override fun onCleared() {
        nfcRouter.unregister(this)
        super.onCleared()
    }

    /**
     * Runs on each show. It reloads the cached task, treating an inactive one as none, clears
     * scanning and rebinds motion to the task. It then either starts the pending entry with a
     * fresh 15 s deadline or only refreshes consent in the background.
     */
    fun onShow() {
        val task = tasks.cachedTask()?.instance?.takeIf { it.isActive }
        _state.update { it.copy(currentTask = task, scanning = false) }
        motion.bindSegment(task)
        motion.start()
        if (pendingEntrySubmit && !entrySubmitInFlight) {
            entryDeadlineAt = System.currentTimeMillis() + ENTRY_TIMEOUT_MS
            setEntryStage(ScanCopy.STAGE_CHECK_TITLE, ScanCopy.STAGE_CHECK_COPY)
            viewModelScope.launch {
                val consented = try {
                    // With the deadline 15000 ms ahead, remainingEntryTimeout returns min(15000,
                    // 12000) = 12000, so the consent check gets at most 12 s. The ApiError branch
                    // covers remainingEntryTimeout throwing once the deadline has passed.
                    withTimeout(remainingEntryTimeout(entryDeadlineAt)) {
                        refreshRiskConsent()
                    }
                } catch (_: TimeoutCancellationException) {
                    pendingEntrySubmit = false
                    _state.update { it.copy(entryError = "状态校验超时，请重试") }
                    return@launch
                } catch (e: ApiError) {
                    pendingEntrySubmit = false
                    _state.update { it.copy(entryError = e.message.ifBlank { "状态校验失败，请重试" }) }
                    return@launch
                }
                // A null consent means the wellness call failed.
                continuePendingEntry(consented)
            }
        } else {
            viewModelScope.launch { refreshRiskConsent() }
        }
    }

    /**
     * Returns null on any failure and then leaves riskConsented in state unchanged. On success it
     * stores the flag before returning it.
     */
    internal suspend fun refreshRiskConsent(): Boolean? =
        runCatching { wellness.wellness().riskConsented }
            .onSuccess { consented -> _state.update { it.copy(riskConsented = consented) } }
            .getOrNull()

    /**
     * Checks run in order: ignore if already submitting or the overlay is gone, then require a
     * token. With no active task, the risk consent must be known and true. An existing active task
     * skips both consent checks. For example, consent false with riskPrompted false emits
     * OpenRisk("entry") and returns, keeping pendingEntrySubmit set.
     */
    private suspend fun continuePendingEntry(consented: Boolean?) {
        if (entrySubmitInFlight || !_state.value.entryProcessing) return
        if (_state.value.token.isEmpty()) {
            _state.update { it.copy(entryError = "入口中没有有效的点位信息") }
            pendingEntrySubmit = false
            return
        }
        if (_state.value.currentTask == null && consented == null) {
            _state.update { it.copy(entryError = "暂时无法校验运动风险声明，请检查网络后重试") }
            pendingEntrySubmit = false
            return
        }
        if (_state.value.currentTask == null && consented != true) {
            if (riskPrompted) {
                _state.update { it.copy(entryError = "同意运动风险声明后才能开始爬楼") }
                pendingEntrySubmit = false
                return
            }
            riskPrompted = true
            _events.tryEmit(ScanEvent.OpenRisk("entry"))
            return
        }
        // The flag is cleared before submitting so a later onShow will not start a second
        // submission. The finally block resets entrySubmitInFlight even when submitScan throws.
        pendingEntrySubmit = false
        entrySubmitInFlight = true
        _state.update { it.copy(entryError = "") }
        try {
            submitScan(isEntry = true, entryDeadlineAt = entryDeadlineAt)
        } finally {
            entrySubmitInFlight = false
        }
    }

    /**
     * Resets the risk prompt and reruns onShow, which sets a new 15 s deadline.
     */
    fun retryEntry() {
        if (entrySubmitInFlight) return
        riskPrompted = false
        pendingEntrySubmit = true
        _state.update { it.copy(entryError = "") }
        onShow()
    }

    /**
     * Stage text changes only while the entry overlay is active.
     */
    private fun setEntryStage(title: String, copy: String) {
        if (_state.value.entryProcessing) _state.update { it.copy(entryStageTitle = title, entryStageCopy = copy) }
    }

    /**
     * Returns the milliseconds left before the deadline, clamped to 1..maxMs. For example, with
     * maxMs 4000, 3000 ms left gives 3000, 9000 left gives 4000, and a passed deadline throws a
     * timeout ApiError, which the callers catch.
     */
    private fun remainingEntryTimeout(deadlineAt: Long, maxMs: Long = 12_000L): Long {
        if (deadlineAt == 0L) return maxMs
        val remaining = deadlineAt - System.currentTimeMillis()
        if (remaining <= 0L) throw ApiError.timeout("识别时间过长，请重试")
        return remaining.coerceIn(1L, maxMs)
    }

    /**
     * Abandons the entry and drops back to camera scanning. It clears only the pending store and
     * in-memory state; the stored entry id and created-at values are not touched here.
     */
    fun useCameraInstead() {
        clearPendingEntry()
        pendingEntrySubmit = false
        _state.update {
            it.copy(
                token = "",
                entryProcessing = false,
                entrySource = "",
                entryError = "",
                cameraMounted = true,
                scanning = false,
            )
        }
    }

    /**
     * Touches only PendingEntryStore and not the keys written to KeyValueStore in init.
     */
    private fun clearPendingEntry() {
        pendingEntries.clear()
    }

    /**
     * Stored raw; submitScan resolves it.
     */
    fun onTokenInput(value: String) {
        _state.update { it.copy(token = value) }
    }

    fun toggleManual() {
        // Camera scans are ignored while the manual panel is open: onCameraScan checks manualOpen.
        _state.update { it.copy(manualOpen = !it.manualOpen) }
    }

    fun toggleTorch() {
        _state.update { it.copy(torchOn = !it.torchOn) }
    }

    /**
     * A blank message is replaced by the camera-permission default.
     */
    fun onCameraError(message: String) {
        val text = message.ifBlank { "相机不可用，请检查相机权限" }
        _state.update { it.copy(cameraError = text) }
    }

    fun retryCamera() {
        _state.update { it.copy(cameraMounted = true, cameraError = "") }
    }

    /**
     * A pending entry is discarded only while it is still being processed.
     */
    fun closePage() {
        if (_state.value.entryProcessing) clearPendingEntry()
        _events.tryEmit(ScanEvent.Close)
    }

    fun clearResult() {
        _state.update { it.copy(latestResult = null, latestTitle = "") }
    }

    /**
     * Reads are dropped while a submission runs, the camera is paused or the manual panel is open.
     * Unparsable and repeated tokens are dropped silently. scanning stays true after the
     * submission until the resume timer fires.
     */
    fun onCameraScan(raw: String) {
        val state = _state.value
        if (state.scanning || state.starting || state.cameraPaused || state.manualOpen) return
        val token = EntryTokenParser.resolve(raw)
        if (token.isEmpty()) return
        if (!dedupe.accept(token)) return
        _state.update { it.copy(token = token, scanning = true) }
        viewModelScope.launch {
            try {
                submitScan()
            } finally {
                scheduleCameraResume()
            }
        }
    }

    /**
     * Unlike camera reads, these ignore cameraPaused, manualOpen and dedupe. An unparsable tag is
     * reported through the NFC status, and a good one gets success feedback before the network
     * call.
     */
    fun handleNfcRead(raw: String) {
        val state = _state.value
        if (state.scanning || state.starting) return
        val token = EntryTokenParser.resolve(raw)
        if (token.isEmpty()) {
            nfcReader.setStatus(NfcStatus.invalid)
            return
        }
        _state.update { it.copy(token = token, scanning = true) }
        nfcReader.setStatus(NfcStatus.success)
        sound.vibrateLight()
        viewModelScope.launch {
            try {
                submitScan()
            } finally {
                scheduleCameraResume()
            }
        }
    }

    /**
     * Clears scanning as soon as the submission ends instead of through the resume timer.
     */
    fun submitManual() {
        // scanning marks the submission in flight: the panel's 提交 is disabled and shows a spinner.
        _state.update { it.copy(scanning = true) }
        viewModelScope.launch {
            try {
                submitScan()
            } finally {
                _state.update { it.copy(scanning = false) }
            }
        }
    }

    private fun scheduleCameraResume() {
        // Only the latest 1800 ms timer clears scanning.
        cameraResumeJob?.cancel()
        cameraResumeJob = viewModelScope.launch {
            delay(1800)
            _state.update { it.copy(scanning = false) }
        }
    }

    /**
     * Guards run in this order: activation permission (toast and return true), risk consent, then
     * an empty token. Only after these does it set starting. It returns whether the final result
     * counts as a success under ScanCopy.isSuccess.
     */
    private suspend fun submitScan(isEntry: Boolean = false, entryDeadlineAt: Long = 0L): Boolean {
        val token = EntryTokenParser.resolve(_state.value.token)
        if (token.isNotEmpty() && portals.canActivateCheckpoint(session.getPermissions())) {
            _events.tryEmit(ScanEvent.Toast("点位激活请在微信小程序物业端完成"))
            if (isEntry) clearPendingEntry()
            return true
        }
        // An entry reports an error here instead of opening the risk screen, because
        // continuePendingEntry has already handled the prompt.
        if (_state.value.currentTask == null && !_state.value.riskConsented) {
            if (isEntry) {
                _state.update { it.copy(entryError = "同意运动风险声明后才能开始爬楼") }
                return false
            }
            _events.tryEmit(ScanEvent.OpenRisk(""))
            return false
        }
        if (token.isEmpty()) {
            if (isEntry) {
                _state.update { it.copy(entryError = "入口中没有有效的点位信息") }
            } else {
                _events.tryEmit(ScanEvent.Toast("请输入或扫描 token"))
            }
            return false
        }
        _state.update { it.copy(starting = true) }
        // The cached instance id is read once, before any suspension point.
        val currentInstanceId = tasks.cachedInstanceId()
        return try {
            if (isEntry) setEntryStage(ScanCopy.STAGE_LOCATE_TITLE, ScanCopy.STAGE_LOCATE_COPY)
            // Entry scans get min(remaining, 4000) ms and other scans get 4000 ms. A null fix
            // becomes an ApiError, which the catch below turns into a message.
            val fix = location.locate(if (isEntry) remainingEntryTimeout(entryDeadlineAt, LOCATION_TIMEOUT_MS) else LOCATION_TIMEOUT_MS)
                ?: throw ApiError("无法取得当前位置，请开启定位并在现场重试")
            if (isEntry) setEntryStage(ScanCopy.STAGE_RECOGNIZE_TITLE, ScanCopy.STAGE_RECOGNIZE_COPY)
            // Non-entry scans use a fresh key on every attempt.
            val idempotencyKey = if (isEntry && entryIdempotencyKey.isNotEmpty()) entryIdempotencyKey else IdempotencyKeys.entry()
            val activeTask = _state.value.currentTask
            val sensor = motion.snapshot(activeTask)
            // instanceId is sent only when the cached id is nonzero and a task is active.
            val request = ScanRequest(
                instanceId = currentInstanceId.takeIf { it != 0L }?.takeIf { activeTask != null },
                token = token,
                latitude = fix.latitude,
                longitude = fix.longitude,
                accuracy = fix.accuracy,
                sensorAvailable = sensor.sensorAvailable,
                sensorSampleCount = sensor.sensorSampleCount,
                sensorMotionScore = sensor.sensorMotionScore,
                sensorPeak = sensor.sensorPeak,
                sensorDurationSeconds = sensor.sensorDurationSeconds,
            )
            // For non-entry scans the deadline is 0, so the scan call gets the 12000 ms default.
            val response = tasks.scan(request, idempotencyKey, remainingEntryTimeout(entryDeadlineAt)).let {
                // START_READY takes two steps. An interim STARTING result is shown, then startTask
                // runs, and the response is rewritten to STARTED or START_FAILED.
                if (it.result == "START_READY") {
                    if (isEntry) setEntryStage(ScanCopy.STAGE_START_TITLE, ScanCopy.STAGE_START_COPY)
                    val starting = it.copy(result = "STARTING", message = "起点有效，正在校验路线与楼层权限")
                    _state.update { state -> state.copy(latestResult = starting, latestTitle = ScanCopy.title("STARTING")) }
                    sound.play("start")
                    // A missing checkpointId becomes 0, and startTask then reports failure, so the
                    // result becomes START_FAILED.
                    val start = startTask(it.checkpointId ?: 0L, idempotencyKey, entryDeadlineAt)
                    it.copy(
                        result = if (start.success) "STARTED" else "START_FAILED",
                        message = start.message,
                        instanceId = start.instanceId,
                        currentLevelName = start.currentLevelName,
                    )
                } else {
                    it
                }
            }
            // Replaces the interim STARTING result once the start finishes.
            _state.update { it.copy(latestResult = response, latestTitle = ScanCopy.title(response.result)) }
            // A 30-character token shows its first 14 characters, "...", then its last 6. Tokens
            // of up to 24 characters are shown whole.
            val displayToken = if (token.length > 24) token.substring(0, 14) + "..." + token.substring(token.length - 6) else token
            // History is newest first and capped at 10 entries.
            _state.update {
                it.copy(
                    scanHistory = (listOf(
                        ScanHistoryItem(
                            label = response.checkpointCode?.takeIf { code -> code.isNotBlank() } ?: displayToken,
                            result = response.result,
                            success = ScanCopy.isSuccess(response.result),
                            time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date()),
                            message = response.message,
                        ),
                    ) + it.scanHistory).take(10),
                )
            }
            when (response.result) {
                "STARTED" -> {
                    // Refreshing rebinds motion to the new task's segment before opening it.
                    refreshCurrentTask(entryDeadlineAt)
                    _events.tryEmit(ScanEvent.Toast("已开始爬楼"))
                    openActiveTask(isEntry)
                }
                "SEGMENT_SETTLED" -> {
                    // motion.accepted is called only for a settled segment.
                    motion.accepted()
                    refreshCurrentTask(entryDeadlineAt)
                    _events.tryEmit(ScanEvent.Toast(ScanCopy.segmentSettledToast(response.riskTier, response.message)))
                    openActiveTask(isEntry)
                }
                "EXPIRED" -> {
                    if (isEntry) _state.update { it.copy(entryError = "任务已过期，请重新开始") }
                    else _events.tryEmit(ScanEvent.Toast("任务已过期"))
                    tasks.clearCurrentTask()
                    _state.update { it.copy(currentTask = null) }
                }
                "DUPLICATE_CHECKPOINT" -> {
                    // For an entry, a duplicate checkpoint is treated as rejoining the existing
                    // task: the overlay closes and the task opens.
                    if (isEntry) {
                        refreshCurrentTask(entryDeadlineAt)
                        _state.update { it.copy(entryProcessing = false, entryError = "") }
                        openActiveTask(isEntry = true)
                    } else {
                        _events.tryEmit(ScanEvent.Toast(response.message ?: ScanCopy.title("DUPLICATE_CHECKPOINT")))
                    }
                }
                "COMPLETED" -> {
                    // The delay keeps the result on screen before the completion screen opens.
                    delay(1500)
                    if (isEntry) clearPendingEntry()
                    _events.tryEmit(ScanEvent.OpenComplete)
                }
                else -> {
                    if (isEntry) _state.update { it.copy(entryError = response.message ?: "点位识别未通过，请重试") }
                    else _events.tryEmit(ScanEvent.Toast(response.message ?: "扫码未通过"))
                }
            }
            ScanCopy.isSuccess(response.result)
        } catch (e: Throwable) {
            val text = userMessage(e, if (isEntry) "识别失败，请检查网络后重试" else "打卡失败，请检查网络")
            if (isEntry) _state.update { it.copy(entryError = text) }
            else _events.tryEmit(ScanEvent.Toast(text))
            false
        } finally {
            _state.update { it.copy(starting = false) }
        }
    }

    private data class StartOutcome(
        val success: Boolean,
        val message: String,
        val instanceId: Long = 0,
        val currentLevelName: String? = null,
    )

    /**
     * Starts the instance, fetches its detail and persists it, all under the shared key and
     * deadline. Any failure is folded into a StartOutcome, so the caller builds START_FAILED
     * instead of throwing. loading is set only for the duration of this call.
     */
    private suspend fun startTask(firstCheckpointId: Long, idempotencyKey: String, entryDeadlineAt: Long): StartOutcome {
        if (firstCheckpointId == 0L) return StartOutcome(false, "起点信息不完整")
        _state.update { it.copy(loading = true) }
        return try {
            val instanceId = tasks.startInstance(firstCheckpointId, idempotencyKey, remainingEntryTimeout(entryDeadlineAt))
            val detail = tasks.instance(instanceId, remainingEntryTimeout(entryDeadlineAt))
            tasks.persistCurrentTask(detail)
            _state.update { it.copy(currentTask = detail.instance) }
            StartOutcome(
                true,
                "请沿楼梯前往下一点位，保持小程序在前台便于记录运动",
                instanceId,
                detail.instance?.currentLevelNameSnapshot ?: detail.instance?.startLevelNameSnapshot ?: "当前楼层",
            )
        } catch (e: Throwable) {
            StartOutcome(false, userMessage(e, "开始任务失败"))
        } finally {
            _state.update { it.copy(loading = false) }
        }
    }

    /**
     * Failures are swallowed so that a successful scan result still proceeds. A null instance
     * leaves the current task as it was.
     */
    private suspend fun refreshCurrentTask(entryDeadlineAt: Long) {
        runCatching {
            val detail = tasks.currentInstance(remainingEntryTimeout(entryDeadlineAt))
            detail.instance?.let { task ->
                _state.update { it.copy(currentTask = task) }
                motion.bindSegment(task)
                motion.start()
            }
        }
    }

    /**
     * An entry's pending record is cleared before the task screen opens.
     */
    private fun openActiveTask(isEntry: Boolean) {
        if (isEntry) clearPendingEntry()
        _events.tryEmit(ScanEvent.OpenTask)
    }

    companion object {
        /**
         * Total budget for one entry attempt, measured from onShow.
         */
        const val ENTRY_TIMEOUT_MS = 15_000L
        /**
         * Cap on each location fix, for entry and non-entry scans alike.
         */
        const val LOCATION_TIMEOUT_MS = 4_000L
    }
}
