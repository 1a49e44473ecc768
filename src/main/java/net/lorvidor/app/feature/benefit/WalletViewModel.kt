/*
 * Holds the wallet screen's state and runs its loading and order-deletion flows. load either
 * switches to guest mode or fetches orders, favorite ids and items at the same time, and then
 * builds the order list, the favorites list and per-group counts. Order deletion takes three calls
 * in order: requestDelete, then confirmDelete or cancelDelete. One-off toast messages go out
 * through events, separate from state.
 */
package net.lorvidor.app.feature.benefit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import net.lorvidor.app.core.data.BenefitRepository
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.session.SessionStore

class WalletViewModel @Inject constructor(
    private val benefits: BenefitRepository,
    private val session: SessionStore,
    private val urlResolver: UrlResolver,
) : ViewModel() {
    private val _state = MutableStateFlow(WalletState())
    val state: StateFlow<WalletState> = _state
    /**
     * tryEmit never suspends, and with no replay, any toast emitted while no collector is
     * subscribed is lost.
     */
    private val _events = MutableSharedFlow<WalletEvent>(extraBufferCapacity = 2)
    val events: SharedFlow<WalletEvent> = _events

    fun load() {
        _state.update { it.copy(loading = true, error = "") }
        // The guest path finishes synchronously and clears both lists without touching the
        // network.
        if (!session.isLoggedIn()) {
            _state.update { it.copy(loading = false, guestMode = true, orders = emptyList(), favorites = emptyList()) }
            return
        }
        viewModelScope.launch {
            try {
                // supervisorScope keeps one failed child from cancelling its siblings, so an
                // orders failure surfaces only at its await and lands in the catch below.
                supervisorScope {
                    val ordersDeferred = async { benefits.myOrders() }
                    // Favorites and items fall back to empty results when their requests fail.
                    val favoritesDeferred = async { runCatching { benefits.favoriteIds() }.getOrDefault(emptySet()) }
                    val itemsDeferred = async { runCatching { benefits.items() }.getOrDefault(emptyList()) }

                    val orders = ordersDeferred.await().map { BenefitPresentation.decorateOrder(it, urlResolver) }
                    val favorites = favoritesDeferred.await()
                    // Only items whose resolvedId appears among the favorite ids are kept.
                    val items = itemsDeferred.await()
                        .filter { it.resolvedId in favorites }
                        .map { BenefitPresentation.decorateItem(it, 0.0, emptyMap(), urlResolver) }
                    // For example, orders grouped as used, used and expired give {used=2,
                    // expired=1}, and favorite is then added as the item count.
                    val counts = orders.groupingBy { it.statusGroup }.eachCount().toMutableMap()
                    counts["favorite"] = items.size

                    _state.update {
                        it.copy(
                            guestMode = false,
                            orders = orders,
                            favorites = items,
                            counts = counts,
                        )
                    }
                }
            } catch (e: Throwable) {
                _state.update { it.copy(error = "券包加载失败，请稍后重试") }
            } finally {
                // Runs on both success and failure, so the loading flag is always cleared.
                _state.update { it.copy(loading = false) }
            }
        }
    }

    fun switchTab(tab: String) {
        _state.update { it.copy(activeTab = tab) }
    }

    fun requestDelete(orderId: Long) {
        val order = _state.value.orders.firstOrNull { it.order.id == orderId } ?: return
        // Orders in any other status group are ignored without feedback.
        if (order.statusGroup == "used" || order.statusGroup == "expired") {
            _state.update { it.copy(confirmDelete = orderId) }
        }
    }

    fun cancelDelete() {
        _state.update { it.copy(confirmDelete = null) }
    }

    fun confirmDelete() {
        val orderId = _state.value.confirmDelete ?: return
        // Clearing confirmDelete first makes a repeated call return early.
        _state.update { it.copy(deletingOrderId = orderId, confirmDelete = null) }
        viewModelScope.launch {
            try {
                benefits.deleteOrder(orderId)
                _events.tryEmit(WalletEvent.Toast("已删除"))
                // load starts its own coroutine, so the finally block below clears deletingOrderId
                // before the reload completes.
                load()
            } catch (throwable: Throwable) {
                _events.tryEmit(WalletEvent.Toast(BenefitViewModel.benefitErrorMessage(throwable, "删除失败，请稍后重试")))
            } finally {
                _state.update { it.copy(deletingOrderId = null) }
            }
        }
    }
}
