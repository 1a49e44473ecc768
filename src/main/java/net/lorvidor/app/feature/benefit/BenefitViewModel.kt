/*
 * Holds the state behind a points-redemption screen. It exposes a StateFlow of BenefitState and a
 * SharedFlow of one-shot toast events. refresh loads the catalogue items, the user's orders and
 * the points account in parallel, then derives city and scope options. refreshLocation separately
 * loads nearby items for the device position. Both paths, and every filter selector, end in
 * recomputeFiltered, which rebuilds filteredItems from the current snapshot. Redemption is a
 * two-step flow: requestRedeem checks login, limit and balance before showing a confirmation, and
 * confirmRedeem calls the repository and refreshes on success.
 */
package net.lorvidor.app.feature.benefit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import net.lorvidor.app.core.data.BenefitRepository
import net.lorvidor.app.core.data.PointsRepository
import net.lorvidor.app.core.model.BenefitCopy
import net.lorvidor.app.core.network.ApiError
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.KeyValueStore
import net.lorvidor.app.platform.location.LocationFix
import net.lorvidor.app.platform.location.LocationProvider
import net.lorvidor.app.ui.components.Format

class BenefitViewModel @Inject constructor(
    private val benefits: BenefitRepository,
    private val points: PointsRepository,
    private val session: SessionStore,
    private val store: KeyValueStore,
    private val location: LocationProvider,
    private val urlResolver: UrlResolver,
) : ViewModel() {
    /**
     * The initial city is read from the key-value store under the same key that applyCity writes.
     * A missing or blank stored value falls back to the default city literal.
     */
    private val _state = MutableStateFlow(
        BenefitState(activeCity = store.getString("benefitActiveCity")?.takeIf { it.isNotBlank() } ?: "长沙"),
    )
    val state: StateFlow<BenefitState> = _state
    /**
     * The extra buffer lets tryEmit succeed without suspending for up to four pending events. Once
     * the buffer is full, tryEmit returns false and that toast is dropped.
     */
    private val _events = MutableSharedFlow<BenefitEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<BenefitEvent> = _events
    /**
     * Counts the user's orders per benefit id from the latest refresh, with a null benefitId
     * counted under 0. For example, orders for ids 5, 5 and 9 give {5: 2, 9: 1}. Both catalogue
     * and nearby cards are decorated with this map.
     */
    private var orderCounts: Map<Long, Int> = emptyMap()
    private var lastLocation: LocationFix? = null
    /**
     * Each refreshLocation call increments this and captures the value. Its coroutine discards its
     * results if a newer call has since replaced the id.
     */
    private var locationRequestId = 0

    fun onShow() {
        refresh()
        refreshLocation()
    }

    fun refresh() {
        // loggedIn is set synchronously, so the UI reflects the session before any network call
        // returns.
        _state.update { it.copy(loading = true, error = "", loggedIn = session.isLoggedIn()) }
        viewModelScope.launch {
            runCatching {
                supervisorScope {
                    val loggedIn = session.isLoggedIn()
                    val itemsJob = async { benefits.items() }
                    // Failures in orders and account are swallowed into empty or null results.
                    // Only an items() failure, rethrown at its await, or a later exception reaches
                    // onFailure. Under supervisorScope, a failed child does not cancel its
                    // siblings.
                    val ordersJob = async { if (!loggedIn) emptyList() else runCatching { benefits.myOrders() }.getOrDefault(emptyList()) }
                    val accountJob = async { if (!loggedIn) null else runCatching { points.account() }.getOrNull() }
                    val rawOrders = ordersJob.await()
                    val account = accountJob.await()
                    // When the user is logged out or the account call fails, the balance is 0.0,
                    // so affordability is judged against zero.
                    val balance = account?.availableBalance ?: 0.0
                    orderCounts = rawOrders.groupingBy { it.benefitId ?: 0L }.eachCount()
                    val items = itemsJob.await().map { BenefitPresentation.decorateItem(it, balance, orderCounts, urlResolver) }
                    val orders = rawOrders.map { BenefitPresentation.decorateOrder(it, urlResolver) }
                    val cityOptions = BenefitPresentation.buildCityOptions(items).toMutableList()
                    // Keeps the persisted city selectable at the front of the list even when no
                    // item offers it.
                    if (!cityOptions.contains(_state.value.activeCity)) cityOptions.add(0, _state.value.activeCity)
                    val scopeOptions = BenefitPresentation.buildScopeOptions(mergeScopeSource(items, _state.value.nearbyItems), _state.value.activeCity)
                    // The previous scope is kept only if it is still offered or is "all";
                    // otherwise it resets to "all". The keyword follows that choice.
                    val selectedScope = if (scopeOptions.contains(_state.value.activeScope) || _state.value.activeScope == "all") _state.value.activeScope else "all"
                    _state.update {
                        it.copy(
                            items = items,
                            orders = orders,
                            pointsBalance = balance,
                            cityOptions = cityOptions,
                            scopeOptions = scopeOptions,
                            activeScope = selectedScope,
                            scopeKeyword = if (selectedScope == "all") "" else selectedScope,
                        )
                    }
                    recomputeFiltered()
                }
            }.onFailure { _ ->
                _state.update { it.copy(error = "商城暂时无法加载，请稍后重试") }
            }
            // Runs after both the success path and a caught failure, so loading is cleared in
            // either case.
            _state.update { it.copy(loading = false) }
        }
    }

    /**
     * Concatenates the two lists and keeps the first card per key, so primary cards win over
     * secondary ones. The key is the id when it is non-zero; otherwise it is
     * name|provider|scopeValues. For example, a nearby card sharing a non-zero id with a catalogue
     * card is dropped.
     */
    private fun mergeScopeSource(primary: List<BenefitCard>, secondary: List<BenefitCard>): List<BenefitCard> {
        val seen = HashSet<String>()
        return (primary + secondary).filter { card ->
            val key = card.id.takeIf { it != 0L }?.toString() ?: "${card.item.name}|${card.item.providerName}|${card.scopeValues}"
            seen.add(key)
        }
    }

    /** Detects the current location, retrying once with a shorter timeout, then loads nearby benefits. */
    fun refreshLocation() {
        val requestId = ++locationRequestId
        lastLocation = null
        _state.update { it.copy(locationState = "locating", locationLabel = "正在定位…", locationHint = "", nearbyItems = emptyList(), nearbyLocated = false) }
        viewModelScope.launch {
            // The 4-second, lower-accuracy attempt runs only when the 6-second attempt returns
            // null.
            val fresh = location.locate(timeoutMs = 6000L) ?: location.locate(timeoutMs = 4000L, highAccuracy = false)
            // locate suspends, so another refreshLocation may have started in the meantime. A
            // stale request stops here without touching state.
            if (requestId != locationRequestId) return@launch
            lastLocation = fresh
            if (fresh == null) {
                _state.update { it.copy(locationState = "denied", locationLabel = "暂时无法获取当前位置", locationHint = "请检查定位权限和手机定位开关，或手动选择城市。", locationUpdatedAt = "", locationAccuracy = "") }
                // nearbyLocated was reset to false above, so filtering falls back to the catalogue
                // items.
                recomputeFiltered()
                return@launch
            }
            _state.update { it.copy(locationState = "located", locationLabel = "已获取当前位置 · 地址暂不可用", locationUpdatedAt = "刚刚定位 · ${Format.timeHm(System.currentTimeMillis())}", locationAccuracy = if (fresh.accuracy > 0) "精度约 ${fresh.accuracy.roundToInt()}m" else "") }
            // Nearby items are fetched only when logged in. A failed call becomes null, which
            // leaves nearbyItems empty and nearbyLocated false.
            val nearby = if (!session.isLoggedIn()) null else runCatching { benefits.nearby(fresh.latitude, fresh.longitude, 20) }.getOrNull()
            // Decoration uses the balance and orderCounts present at this moment, which may
            // predate a refresh that is still running.
            val nearbyItems = nearby?.items?.map { BenefitPresentation.decorateItem(it, _state.value.pointsBalance, orderCounts, urlResolver) }.orEmpty()
            // The stale-request check is repeated because the nearby call also suspends.
            if (requestId != locationRequestId) return@launch
            val scopeOptions = BenefitPresentation.buildScopeOptions(mergeScopeSource(_state.value.items, nearbyItems), _state.value.activeCity)
            // The label is the first non-global scope of the first nearby card. Without one, the
            // generic located label stays.
            val areaLabel = nearbyItems.firstOrNull()?.scopeValues?.firstOrNull { !BenefitPresentation.isGlobalScope(it) } ?: "已获取当前位置 · 地址暂不可用"
            _state.update {
                it.copy(
                    nearbyItems = nearbyItems,
                    nearbyLocated = nearby?.located == true,
                    scopeOptions = scopeOptions,
                    locationLabel = areaLabel,
                )
            }
            recomputeFiltered()
        }
    }

    private fun recomputeFiltered() {
        val snapshot = _state.value
        // Once the server reports a located result, filtering runs over the nearby items alone
        // instead of the catalogue.
        val baseItems = if (snapshot.nearbyLocated) snapshot.nearbyItems else snapshot.items
        val filtered = BenefitPresentation.filterItems(baseItems, snapshot.activeCategory, snapshot.activeScope, snapshot.activeCity)
        // Distance and sort are applied after the category, scope and city filtering, using values
        // from the same snapshot.
        _state.update { it.copy(filteredItems = BenefitPresentation.applyNearbyFilters(filtered, snapshot.nearbyDistance, snapshot.nearbySort)) }
    }

    fun selectCategory(category: String) {
        _state.update { it.copy(activeCategory = category) }
        recomputeFiltered()
    }

    fun applyCity(city: String) {
        store.putString("benefitActiveCity", city)
        val scopeOptions = BenefitPresentation.buildScopeOptions(mergeScopeSource(_state.value.items, _state.value.nearbyItems), city)
        // Switching city persists it, resets the scope to "all", clears the keyword and closes any
        // sheet.
        _state.update { it.copy(activeCity = city, scopeOptions = scopeOptions, activeScope = "all", scopeKeyword = "", filterSheet = null) }
        recomputeFiltered()
    }

    fun onScopeKeyword(keyword: String) {
        val text = keyword.trim()
        // A blank or whitespace keyword selects "all".
        _state.update { it.copy(scopeKeyword = text, activeScope = text.ifEmpty { "all" }) }
        recomputeFiltered()
    }

    fun selectScope(scope: String) {
        // The fixed label string maps to the "all" scope.
        val nextScope = if (scope == "全部楼宇") "all" else scope
        _state.update { it.copy(activeScope = nextScope, scopeKeyword = if (nextScope == "all") "" else scope, filterSheet = null) }
        recomputeFiltered()
    }

    fun selectDistance(max: Int) {
        _state.update { it.copy(nearbyDistance = max, filterSheet = null) }
        recomputeFiltered()
    }

    fun selectSort(sort: String) {
        _state.update { it.copy(nearbySort = sort, filterSheet = null) }
        recomputeFiltered()
    }

    /**
     * Passing null closes the filter sheet.
     */
    fun openFilter(kind: String?) = _state.update { it.copy(filterSheet = kind) }
    fun promptLogin(title: String) = _state.update { it.copy(loginPrompt = title) }
    fun dismissLoginPrompt() = _state.update { it.copy(loginPrompt = null) }

    fun requestRedeem(itemId: Long) {
        // Ignored while a redemption is in flight.
        if (_state.value.redeemingItemId != null) return
        // The catalogue is searched before nearby items. An unknown id does nothing.
        val item = _state.value.items.find { it.id == itemId } ?: _state.value.nearbyItems.find { it.id == itemId } ?: return
        // The checks run in this order: login, then limit, then balance. Only an item passing all
        // three is set as confirmItem.
        if (!session.isLoggedIn()) return promptLogin("登录后兑换优惠券")
        if (item.limitReached) {
            _events.tryEmit(BenefitEvent.Toast("已达到每人兑换上限"))
            return
        }
        if (!item.canAfford) {
            _events.tryEmit(BenefitEvent.Toast("楼豆不足，当前 ${Format.number(_state.value.pointsBalance)} 豆"))
            return
        }
        _state.update { it.copy(confirmItem = item) }
    }

    fun cancelRedeem() = _state.update { it.copy(confirmItem = null) }

    fun confirmRedeem() {
        val item = _state.value.confirmItem ?: return
        // confirmItem is cleared and redeemingItemId is set before the launch. A repeated confirm
        // then returns at the null check, and requestRedeem returns early until the call finishes.
        _state.update { it.copy(redeemingItemId = item.id, confirmItem = null) }
        viewModelScope.launch {
            runCatching { benefits.redeem(item.id) }
                .onSuccess {
                    _events.tryEmit(BenefitEvent.Toast("兑换成功"))
                    // Reloading updates the balance and orderCounts, so limitReached and canAfford
                    // reflect the new order.
                    refresh()
                }
                .onFailure { error -> _events.tryEmit(BenefitEvent.Toast(benefitErrorMessage(error))) }
            // Cleared after success and failure alike, which unblocks requestRedeem.
            _state.update { it.copy(redeemingItemId = null) }
        }
    }

    companion object {
        /**
         * BenefitCopy.message receives the server's response message when the error is an
         * ApiError, the exception message, and the fallback text.
         */
        fun benefitErrorMessage(error: Throwable, fallback: String = "兑换失败"): String {
            val apiError = error as? ApiError
            val rawMessage = if (apiError != null && apiError.statusCode == 409 && apiError.responseMessage.isNullOrBlank() && apiError.message == "HTTP 409") "HTTP 409" else error.message
            return BenefitCopy.message(apiError?.responseMessage, rawMessage, fallback)
        }
    }
}
