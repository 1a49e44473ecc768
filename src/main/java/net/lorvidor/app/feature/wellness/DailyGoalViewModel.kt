/*
 * Keeps a daily goal level count and the monthly and annual figures derived from it. The figures
 * are seeded once from the wellness repository and recomputed locally as the user edits the goal.
 * Both loading and saving pass the server's goal through apply, which also resets the per-level
 * saving rate that onGoalChange uses. save reports its outcome on the events flow.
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
import net.lorvidor.app.core.data.WellnessRepository
import net.lorvidor.app.core.model.DailyGoal
import net.lorvidor.app.core.network.userMessage

class DailyGoalViewModel @Inject constructor(
    private val wellness: WellnessRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(DailyGoalState())
    val state: StateFlow<DailyGoalState> = _state

    /**
     * The two-slot buffer lets tryEmit hand off events without suspending while a collector is
     * busy. With no collector, the events are dropped.
     */
    private val _events = MutableSharedFlow<DailyGoalEvent>(extraBufferCapacity = 2)
    val events: SharedFlow<DailyGoalEvent> = _events

    // 用于按戒级比例重算节约金额
    private var savingPerLevel: Double = 720.0

    init {
        viewModelScope.launch {
            // A failed initial load is swallowed, and the default state stays in place.
            runCatching { wellness.wellness() }.getOrNull()?.dailyGoal?.let(::apply)
        }
    }

    fun onGoalChange(levels: Int) {
        // The value is clamped to 1..50. For example, 3 levels at the default 720.0 per level give
        // monthlyLevels 90.0, monthlyKcal 270.0, annualSavedAmount 2160.0 and highIntensity false.
        val safe = levels.coerceIn(1, 50)
        _state.update {
            it.copy(
                levels = safe,
                monthlyLevels = 30.0 * safe,
                monthlyKcal = 90.0 * safe,
                annualSavedAmount = Math.round(safe * savingPerLevel).toDouble(),
                highIntensity = safe >= 20,
            )
        }
    }

    fun save() {
        // The saving flag blocks overlapping saves until finally clears it, whether the save
        // succeeds or fails.
        if (_state.value.saving) return
        _state.update { it.copy(saving = true) }
        viewModelScope.launch {
            try {
                wellness.saveDailyGoal(_state.value.levels)?.let(::apply)
                _events.tryEmit(DailyGoalEvent.Toast("目标已保存"))
                // This sends the success toast 350 ms before Saved.
                delay(350)
                _events.tryEmit(DailyGoalEvent.Saved)
            } catch (t: Throwable) {
                _events.tryEmit(DailyGoalEvent.Toast(userMessage(t, "保存失败")))
            } finally {
                _state.update { it.copy(saving = false) }
            }
        }
    }

    private fun apply(goal: DailyGoal) {
        // The per-level rate is derived from the server's total, so 3600.0 over 5 levels gives
        // 720.0. maxOf stops a zero level count from dividing by zero.
        savingPerLevel = goal.annualSavedAmount / maxOf(1.0, goal.levels.toDouble())
        _state.update {
            it.copy(
                levels = goal.levels.toInt().coerceIn(1, 50),
                monthlyLevels = goal.monthlyLevels,
                monthlyKcal = goal.monthlyKcal,
                annualSavedAmount = goal.annualSavedAmount,
                highIntensity = goal.highIntensity,
            )
        }
    }
}
