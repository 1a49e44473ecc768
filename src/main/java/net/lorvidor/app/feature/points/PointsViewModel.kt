/*
 * Fetches the points account and a ledger page in parallel and exposes the result as one
 * PointsState flow for the UI. Each refresh sets loading, then fills account, rows and expiry
 * label or sets an error, and finally clears loading.
 */
package net.lorvidor.app.feature.points

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.data.PointsRepository
import net.lorvidor.app.core.model.PointsCopy

@HiltViewModel
class PointsViewModel @Inject constructor(
    private val points: PointsRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(PointsState())
    val state: StateFlow<PointsState> = _state

    /**
     * Calls are not deduplicated: each launches its own load, and whichever finishes last sets the
     * state.
     */
    fun refresh() {
        // The previous failure text is cleared before the new attempt starts.
        _state.update { it.copy(loading = true, error = "") }
        viewModelScope.launch {
            try {
                // If either async call fails, coroutineScope cancels the other and rethrows here,
                // so the catch below sees it.
                coroutineScope {
                    val accountDeferred = async { points.account() }
                    val ledgerDeferred = async { points.ledger(20) }
                    val account = accountDeferred.await()
                    val page = ledgerDeferred.await()
                    val rows = page.items.map(PointsCopy::decorate)
                    _state.update {
                        it.copy(
                            account = account,
                            ledger = rows,
                            expiryLabel = PointsCopy.expiryLabel(account, page.items),
                        )
                    }
                }
            } catch (_: Throwable) {
                _state.update { it.copy(error = "请先登录，或检查楼豆服务是否已启动") }
            } finally {
                _state.update { it.copy(loading = false) }
            }
        }
    }
}
