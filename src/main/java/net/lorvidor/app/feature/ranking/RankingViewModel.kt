/*
 * Loads up to 100 ranking rows for the current period and publishes them as RankingState on a
 * StateFlow. Each load takes a new request id, and only the coroutine holding the latest id may
 * write rows, the error or the loading flag, so switching periods quickly never shows stale
 * results.
 */
package net.lorvidor.app.feature.ranking

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.data.TaskRepository
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.session.SessionStore

class RankingViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val tasks: TaskRepository,
    private val session: SessionStore,
    private val urlResolver: UrlResolver,
) : ViewModel() {
    private val _state = MutableStateFlow(RankingState(
        period = if (savedState.get<String>("period") == "week") "week" else "today",
    ))
    val state: StateFlow<RankingState> = _state

    // Bumped on every load so results of superseded requests are ignored.
    private var requestId = 0

    fun switchPeriod(period: String) {
        if (period == _state.value.period) return
        _state.update { it.copy(period = period) }
        load()
    }

    fun load() {
        val id = ++requestId
        _state.update { it.copy(loading = true, error = "") }
        viewModelScope.launch {
            runCatching {
                val rows = tasks.ranking(_state.value.period, 100)
                // A newer load began during the fetch; discard these rows and leave the loading
                // flag to that request.
                if (id != requestId) return@launch
                // The floor of 1.0 avoids dividing by zero when the list is empty or all scores
                // are 0.
                val max = maxOf(1.0, rows.maxOfOrNull { it.scoreLevels } ?: 0.0)
                val userId = session.getUser()?.resolvedIdText.orEmpty()
                val me = rows.firstOrNull { it.isSelfRow(userId) }
                val leader = rows.firstOrNull()?.scoreLevels ?: 0.0
                _state.update {
                    // Example: with max 80, a score of 2 gives 2.5, rounding to 3, which is raised
                    // to the 6 percent minimum; a score of 40 gives 50. The gap to the first row
                    // is floored at 0.
                    it.copy(
                        items = rows.map { row ->
                            RankingItem(
                                row = row,
                                avatarUrl = urlResolver.resolveAsset(row.avatarUrl),
                                isSelf = row.isSelfRow(userId),
                                initial = (row.nickname ?: "友").take(1),
                                scorePercent = maxOf(6, (row.scoreLevels * 100 / max).roundToInt()),
                            )
                        },
                        myRank = me?.rank?.toInt() ?: 0,
                        leaderDifference = me?.let { (leader - it.scoreLevels).toInt().coerceAtLeast(0) } ?: 0,
                    )
                }
            }.onFailure { throwable ->
                if (id == requestId) _state.update { it.copy(error = "加载排行榜失败") }
            }
            // Only the latest request clears loading, including after a failure.
            if (id == requestId) _state.update { it.copy(loading = false) }
        }
    }
}
