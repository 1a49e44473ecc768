/*
 * Drives a benefit detail screen. load fetches the benefit list and, for logged-in users, their
 * orders, points account and favorite flag in parallel, then turns the match for itemId into
 * display text in one immutable state exposed as a StateFlow. One-shot toasts and back navigation
 * go out on a separate SharedFlow. Redemption takes two calls: requestRedeem checks the
 * preconditions and sets confirm, then confirmRedeem does the work. Favorite changes are applied
 * to state first and reverted if the request fails.
 */
package net.lorvidor.app.feature.benefit

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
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
import net.lorvidor.app.core.data.BenefitRepository
import net.lorvidor.app.core.data.PointsRepository
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.ui.components.Format

@HiltViewModel
class BenefitDetailViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val benefits: BenefitRepository,
    private val points: PointsRepository,
    private val session: SessionStore,
    private val urlResolver: UrlResolver,
) : ViewModel() {
    // The navigation argument may arrive either as a String or as a Long.
    private val itemId = savedState.get<String>("itemId")?.toLongOrNull()
        ?: savedState.get<Long>("itemId")
        ?: 0L

    /**
     * Every write goes through update with copy, so load, toggleFavorite and the redeem calls each
     * change only their own fields without overwriting one another's.
     */
    private val _state = MutableStateFlow(BenefitDetailState())
    val state: StateFlow<BenefitDetailState> = _state

    /**
     * With no replay, events sent while nobody collects are lost. The two buffer slots let tryEmit
     * succeed without suspending when a collector is slow; beyond that, tryEmit returns false and
     * the event is dropped.
     */
    private val _events = MutableSharedFlow<BenefitDetailEvent>(extraBufferCapacity = 2)
    val events: SharedFlow<BenefitDetailEvent> = _events

    /**
     * Runs once when the view model is created; the screen can call load again to retry.
     */
    init { load() }

    fun load() {
        // Only error is reset, so on a retry any previously loaded card stays visible under the
        // loading flag.
        _state.update { it.copy(loading = true, error = "") }
        viewModelScope.launch {
            try {
                // supervisorScope stops a failing child from cancelling its siblings. The items
                // failure still reaches the catch at await, while the other three jobs catch their
                // own failures and fall back to an empty list, null or false.
                supervisorScope {
                    // Login state is read once here, so a logout during the load does not change
                    // which requests are made.
                    val loggedIn = session.isLoggedIn()
                    val itemsJob = async { benefits.items() }
                    val ordersJob = async { if (loggedIn) runCatching { benefits.myOrders() }.getOrDefault(emptyList()) else emptyList() }
                    val accountJob = async { if (loggedIn) runCatching { points.account() }.getOrNull() else null }
                    val favoriteJob = async { if (loggedIn) runCatching { benefits.favoriteState(itemId) }.getOrDefault(false) else false }

                    // If no item matches itemId, this throws and the catch below turns it into the
                    // error field.
                    val raw = itemsJob.await().firstOrNull { it.resolvedId == itemId }
                        ?: error("没有找到这张优惠券")
                    val balance = accountJob.await()?.availableBalance ?: 0.0
                    val redeemedCount = ordersJob.await().count { it.benefitId == itemId }
                    // The redeemed count is passed as a single-entry map keyed by this item's id.
                    val card = BenefitPresentation.decorateItem(raw, balance, mapOf(itemId to redeemedCount), urlResolver)
                    // A null or non-positive validityDays falls back to 30, so validityDays = 0
                    // yields the 30-day text.
                    val validity = if (raw.validityType == "relative_days") {
                        "购买后 ${Format.number(raw.validityDays?.takeIf { d -> d > 0 } ?: 30.0)} 天内有效"
                    } else {
                        "${Format.dateTime(raw.startTime, "未设置")} 至 ${Format.dateTime(raw.endTime, "未设置")}"
                    }
                    // Both ends must be non-blank; take(5) cuts a value such as "09:00:00" to
                    // "09:00".
                    val useTime = if (!raw.useStartTime.isNullOrBlank() && !raw.useEndTime.isNullOrBlank())
                        "每日 ${raw.useStartTime.take(5)} - ${raw.useEndTime.take(5)}" else "商家营业时间可用"
                    val provider = raw.providerName ?: "合作商家"
                    // The store name falls back to the provider name, which itself falls back to a
                    // default label.
                    val store = raw.storeName ?: provider
                    val baseLocation = BenefitPresentation.storeLocationOf(raw)
                    val storeLocation = baseLocation.copy(
                        name = provider,
                        address = baseLocation.address.ifEmpty { "商家地址待补充" },
                    )
                    // Uses the first non-null of three stock fields. toInt truncates, so 3.9
                    // becomes 3, and if all three are null the stock label shows only the redeemed
                    // count.
                    val stock = (raw.available ?: raw.availableStock ?: raw.stockAvailable ?: 0.0).toInt()
                    val cashText = Format.fixed(card.cashPrice, 2)

                    // All derived fields are set in one update, so collectors never see a partly
                    // filled card.
                    _state.update {
                        it.copy(
                            loading = false,
                            card = card,
                            storeName = store,
                            store = storeLocation,
                            validity = validity,
                            useWindow = useTime,
                            stockLabel = if (stock > 0) "剩余 $stock 份 · 已兑 $redeemedCount" else "已兑 $redeemedCount",
                            instructions = (raw.description ?: raw.usageInstructions ?: raw.usageInstructionsCamel ?: "")
                                .trim().ifEmpty { "请在有效期内到指定门店出示核销码使用，兑换后不可退换。" },
                            productDetailParagraphs = (raw.productDetail ?: raw.productDetailSnake ?: "")
                                .split(Regex("\\r?\\n")).map { it.trim() }.filter { it.isNotEmpty() },
                            tags = listOf(
                                if (card.cashPrice > 0) "楼豆+现金" else "纯楼豆",
                                "到店核销",
                                validity,
                            ),
                            ruleItems = listOf(
                                "适用门店：$store",
                                "兑换后 ${validity.removePrefix("购买后 ")}到店出示核销码使用",
                                if (card.cashPrice > 0) "楼豆＋现金：兑换时在线支付 ¥$cashText 差额"
                                else "到店出示核销码，由商家核销",
                            ),
                            favorite = favoriteJob.await(),
                            pointsBalance = balance,
                        )
                    }
                }
            } catch (error: Throwable) {
                // Catches the missing-item error as well as network failures, ending loading with
                // a message that has a fallback.
                _state.update { it.copy(loading = false, error = error.userMessage("加载失败")) }
            }
        }
    }

    fun toggleFavorite() {
        if (!session.isLoggedIn()) { promptLogin("登录后收藏优惠券"); return }
        // The new value is taken from the current state before the request starts.
        val next = !_state.value.favorite
        _state.update { it.copy(favorite = next) }
        viewModelScope.launch {
            try {
                benefits.setFavorite(itemId, next)
                _events.tryEmit(BenefitDetailEvent.Toast(if (next) "已收藏" else "已取消收藏"))
            } catch (error: Throwable) {
                // Restores the value shown before the tap.
                _state.update { it.copy(favorite = !next) }
                _events.tryEmit(BenefitDetailEvent.Toast(error.userMessage("操作失败")))
            }
        }
    }

    fun promptLogin(title: String) {
        // A non-null title means the login prompt is shown; dismissLoginPrompt clears it.
        _state.update { it.copy(loginPrompt = title) }
    }

    fun dismissLoginPrompt() {
        _state.update { it.copy(loginPrompt = null) }
    }

    /**
     * Checks run in order: no card yet, or a redemption already running, does nothing; then login,
     * the per-person limit and the points balance each stop with a prompt or toast. Only when all
     * pass is the confirmation opened.
     */
    fun requestRedeem() {
        val card = _state.value.card ?: return
        if (_state.value.redeeming) return
        if (!session.isLoggedIn()) { promptLogin("登录后兑换优惠券"); return }
        if (card.limitReached) { _events.tryEmit(BenefitDetailEvent.Toast("已达到每人兑换上限")); return }
        if (!card.canAfford) {
            _events.tryEmit(BenefitDetailEvent.Toast("楼豆不足，当前 ${Format.number(_state.value.pointsBalance)} 豆"))
            return
        }
        _state.update { it.copy(confirm = true) }
    }

    fun cancelRedeem() { _state.update { it.copy(confirm = false) } }

    /**
     * None of the requestRedeem checks are repeated here.
     */
    fun confirmRedeem() {
        val card = _state.value.card ?: return
        _state.update { it.copy(confirm = false, redeeming = true) }
        viewModelScope.launch {
            try {
                // Cards with a cash price are not redeemed here: they get only a toast and no Back
                // event.
                if (card.cashPrice > 0) {
                    _events.tryEmit(BenefitDetailEvent.Toast("楼豆＋现金券暂需在微信小程序内兑换"))
                } else {
                    benefits.redeem(itemId)
                    _events.tryEmit(BenefitDetailEvent.Toast("兑换成功"))
                    // Waits 500 ms after the success toast before sending Back.
                    delay(500)
                    _events.tryEmit(BenefitDetailEvent.Back)
                }
            } catch (error: Throwable) {
                // The message comes from the shared helper on BenefitViewModel.
                _events.tryEmit(BenefitDetailEvent.Toast(BenefitViewModel.benefitErrorMessage(error)))
            } finally {
                // Clears redeeming on success, on failure and on the cash-price path alike.
                _state.update { it.copy(redeeming = false) }
            }
        }
    }
}
