/*
 * Drives the task completion result screen. Loading starts from a cached instance id. The task
 * detail, points account, contribution and wellness are fetched concurrently and merged into one
 * CompleteState. A completion sound plays, then a delayed points sound when it applies, and a
 * profile prompt impression is recorded once per task. onShow refreshes only the wellness-derived
 * fields, and only after a task has been stored in state. Steady UI data goes through state, while
 * one-shot navigation and toasts go through events.
 */
package net.lorvidor.app.feature.complete

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import net.lorvidor.app.core.data.PointsRepository
import net.lorvidor.app.core.data.TaskRepository
import net.lorvidor.app.core.data.WellnessRepository
import net.lorvidor.app.core.model.Contribution
import net.lorvidor.app.core.model.TaskInstance
import net.lorvidor.app.core.model.PointsCopy
import net.lorvidor.app.core.model.SafeNumber
import net.lorvidor.app.platform.sound.SoundPlayer
import net.lorvidor.app.ui.components.Format

class CompleteViewModel @Inject constructor(
    private val tasks: TaskRepository,
    private val points: PointsRepository,
    private val wellnessRepo: WellnessRepository,
    private val sound: SoundPlayer,
) : ViewModel() {

    /**
     * All writes use update with copy, so each change replaces only the fields it names and keeps
     * the rest.
     */
    private val _state = MutableStateFlow(CompleteState())
    val state: StateFlow<CompleteState> = _state

    /**
     * The extra buffer lets tryEmit, called from non-suspending code, hold up to two pending
     * events for slow collectors instead of failing.
     */
    private val _events = MutableSharedFlow<CompleteEvent>(extraBufferCapacity = 2)
    val events: SharedFlow<CompleteEvent> = _events

    /** Tracks which task's profile prompt impression we already recorded. */
    private var promptRecordedTaskId: Long = 0

    init {
        // Loading starts as soon as the view model is constructed, and loadTaskResult can be
        // called again later to reload.
        loadTaskResult()
    }

    /** Load the task result, grant state and current profile concurrently; then play sounds. */
    fun loadTaskResult() {
                // An id of 0 is treated as no cached task, so no fetch is made and the screen
                // navigates home.
                val id = tasks.cachedInstanceId()
        if (id == 0L) {
            _events.tryEmit(CompleteEvent.GoHome)
            return
        }
        // The loading flag is cleared by the success copy below or by the catch block.
        _state.update { it.copy(loading = true) }

        viewModelScope.launch {
            try {
                // In a supervisorScope a failing child does not cancel its siblings. The
                // supplemental calls swallow their own errors, so only a failure of the detail
                // fetch reaches the catch, rethrown by its await.
                supervisorScope {
                    // Points, contribution and wellness are supplemental: fetched
                    // concurrently, a failure on any of them yields null.
                    val detailDeferred = async { tasks.instance(id) }
                    val accountDeferred = async { runCatching { points.account() }.getOrNull() }
                    val contributionDeferred =
                        async { runCatching { wellnessRepo.taskContribution(id) }.getOrNull() }
                    val wellnessDeferred =
                        async { runCatching { wellnessRepo.wellness(id) }.getOrNull() }

                    // The detail is awaited first. A missing or unfinished instance goes home, and
                    // supervisorScope still waits for the other fetches before returning.
                    val instance = detailDeferred.await().instance
                    if (instance == null || !instance.isDone) {
                        _events.tryEmit(CompleteEvent.GoHome)
                        return@supervisorScope
                    }
                    val wellness = wellnessDeferred.await()
                    val profile = wellness?.profile
                    // Missing wellness or profile counts as not needing completion, so the primary
                    // action falls back to "mall".
                    val needsCompletion = profile?.needsCompletion ?: false
                    val presentation = PointsCopy.grantPresentation(
                        instance.pointsGrantStatus,
                        instance.finalPoints,
                    )
                    // The camelCase field is preferred and the snake_case field is used only when
                    // it is null. SafeNumber.of then builds the display value.
                    val score = SafeNumber.of(instance.scoreLevelsCamel ?: instance.scoreLevelsSnake)
                    val finalPoints = SafeNumber.of(instance.finalPointsCamel ?: instance.finalPointsSnake)
                    // The remaining results are awaited inside this copy, so the state is
                    // published once with everything. profileRewardAmount defaults to 50.0 when
                    // the profile gives none.
                    _state.update {
                        it.copy(
                            loading = false,
                            task = instance,
                            scoreLevelsDisplay = score,
                            finalPointsDisplay = finalPoints,
                            account = accountDeferred.await(),
                            contribution = contributionDeferred.await()?.let { value -> formatContribution(value) },
                            pointsGrantText = presentation.text,
                            pointsGrantTone = presentation.tone,
                            bonusSourceText = bonusSourceText(instance),
                            wellness = wellness,
                            showProfileAction = needsCompletion,
                            primaryActionKind = if (needsCompletion) "profile" else "mall",
                            profileRewardAmount = profile?.completionRewardAmount ?: 50.0,
                        )
                    }
                    // completion cue
                    sound.playOnce("complete", "task:${instance.id}:complete")
                    // points cue only when points are available or pending
                    if (instance.finalPoints > 0 &&
                        instance.pointsGrantStatus in listOf("available", "pending")
                    ) {
                        // Example: finalPoints 10 with status "pending" plays both cues 900 ms
                        // apart. With finalPoints 0 or any other status, only the completion cue
                        // plays.
                        delay(900)
                        sound.playOnce("points", "task:${instance.id}:points")
                    }
                    // This runs after the sounds, so it reads the wellness just stored in state.
                    recordPromptImpression(instance.id)
                }
            } catch (_: Throwable) {
                // Any throwable from the block ends here: loading is cleared and a failure toast
                // is emitted.
                _state.update { it.copy(loading = false) }
                _events.tryEmit(CompleteEvent.Toast("加载结果失败"))
            }
        }
    }

    /** Refresh profile prompt state when page becomes visible. */
    fun onShow() {
        // Returns without work until loadTaskResult has stored a task.
        val id = _state.value.task?.id ?: return
        viewModelScope.launch {
            // A failed refresh leaves the previous wellness fields in place rather than clearing
            // them.
            val wellness = runCatching { wellnessRepo.wellness(id) }.getOrNull()
            if (wellness != null) {
                val profile = wellness.profile
                val needsCompletion = profile?.needsCompletion ?: false
                _state.update {
                    it.copy(
                        wellness = wellness,
                        showProfileAction = needsCompletion,
                        primaryActionKind = if (needsCompletion) "profile" else "mall",
                        profileRewardAmount = wellness.profile?.completionRewardAmount ?: 50.0,
                    )
                }
            }
        }
    }

    /** Record profile prompt impression once per task when shouldPrompt is true. */
    private fun recordPromptImpression(taskId: Long) {
        val cur = _state.value
        val wellness = cur.wellness ?: return
        // Nothing is recorded when wellness or profile is absent or shouldPrompt is false.
        if (wellness.profile == null || !wellness.profile.shouldPrompt) return
        if (promptRecordedTaskId == taskId) return // already recorded for this task
        // The id is set before the request starts, so a second call for the same task while it is
        // in flight is skipped. A failure resets it to 0 so a later call can retry.
        promptRecordedTaskId = taskId
        viewModelScope.launch {
            runCatching { wellnessRepo.recordProfilePrompt(taskId) }
                .onFailure { promptRecordedTaskId = 0 } // allow a later retry
        }
    }

    /**
     * Decimal places are 2 for active value, 3 for electricity and carbon, and 4 for the
     * equivalent value.
     */
    private fun formatContribution(value: Contribution): ContributionDisplay = ContributionDisplay(
        activeValue = Format.fixed(value.activeValue, 2),
        electricity = Format.fixed(value.theoreticalElectricityKwh, 3),
        carbon = Format.fixed(value.theoreticalCarbonKg, 3),
        equivalent = Format.fixed(value.equivalentValue, 4),
    )

    /** Label for the bonus source with its multiplier. */
    private fun bonusSourceText(instance: TaskInstance): String {
        val multiplier = instance.bonusMultiplier ?: 1.0
        // A missing source becomes "base", which falls to the else branch and yields an empty
        // label.
        val source = instance.bonusSource ?: "base"
        return when {
            source == "calendar:blackout" -> "特殊日期停止计分"
            source == "calendar" -> "特殊日期 ×" + Format.fixed(multiplier, 2)
            source == "time_window" -> "时段加成 ×" + Format.fixed(multiplier, 2)
            // Any source with the "activity:" prefix matches. For example, "activity:x" with
            // multiplier 1.5 gives the activity label plus "×" and Format.fixed(1.5, 2).
            source.startsWith("activity:") -> "活动加成 ×" + Format.fixed(multiplier, 2)
            else -> ""
        }
    }
}
