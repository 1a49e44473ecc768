/*
 * Loads one month of wellness calendar data from the repository and exposes it to the screen as a
 * CalendarState flow. previousMonth and nextMonth move the private month field and call loadMonth,
 * which fetches in viewModelScope. A fetch drops its result or error if the month changed before
 * it finished, so only the latest request updates state.
 */
package net.lorvidor.app.feature.wellness

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.YearMonth
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.data.WellnessRepository
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.ui.components.Format

class CalendarViewModel @Inject constructor(
    private val wellness: WellnessRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(CalendarState())
    val state: StateFlow<CalendarState> = _state
    private var month = YearMonth.now()

    init {
        loadMonth()
    }

    fun loadMonth() {
        _state.update { it.copy(loading = true, error = "") }
        // Captured before launching so the reply can be checked against the current month after
        // the suspend call.
        val requested = month
        viewModelScope.launch {
            runCatching {
                val calendar = wellness.calendar(Format.monthValue(requested.year, requested.monthValue))
                // A later paging call has changed the month meanwhile, so this reply is dropped.
                if (requested != month) return@launch
                // Leading empty cells so the first day lands on its weekday column
                val blanks = (0 until (calendar.firstWeekday.toInt() - 1).coerceAtLeast(0)).map {
                    CalendarCell("blank-$it", blank = true)
                }
                val days = calendar.days.map { day -> CalendarCell(day.date, false, day) }
                // canNext is true only for months before the current one, and nextMonth checks it.
                _state.update {
                    it.copy(
                        loading = false,
                        monthTitle = "${calendar.year} 年 ${calendar.monthNumber} 月",
                        cells = blanks + days,
                        currentStreak = calendar.currentStreak.toInt(),
                        activeDays = calendar.activeDays.toInt(),
                        totalLevels = calendar.totalLevels.toInt(),
                        canNext = requested.isBefore(YearMonth.now()),
                    )
                }
            }.onFailure {
                if (requested != month) return@onFailure
                _state.update { state -> state.copy(loading = false, error = it.userMessage("运动记录加载失败")) }
            }
        }
    }

    /**
     * There is no lower bound: each call steps back one month and reloads.
     */
    fun previousMonth() {
        month = month.minusMonths(1)
        loadMonth()
    }

    fun nextMonth() {
        // Uses canNext from the last successful load, so forward paging stays blocked until a load
        // succeeds.
        if (_state.value.canNext) {
            month = month.plusMonths(1)
            loadMonth()
        }
    }
}
