/*
 * Holds one immutable snapshot of a benefits screen: catalog items with a filtered subset, orders,
 * a points balance, category, city and scope filters, nearby results with location status, and
 * error and dialog fields; as a data class, copy() derives a changed state from this one.
 */
package net.lorvidor.app.feature.benefit

/**
 * Defaults give an empty, logged-out, not-yet-located state: city 长沙, category and scope "all",
 * nearby sort "default", location "idle", and the four nullable fields null.
 */
data class BenefitState(
    val loading: Boolean = false,
    val loggedIn: Boolean = false,
    val items: List<BenefitCard> = emptyList(),
    val filteredItems: List<BenefitCard> = emptyList(),
    val orders: List<OrderCard> = emptyList(),
    val pointsBalance: Double = 0.0,
    val activeCategory: String = "all",
    val cityOptions: List<String> = listOf("长沙"),
    val activeCity: String = "长沙",
    val scopeOptions: List<String> = listOf("全部楼宇"),
    val activeScope: String = "all",
    val scopeKeyword: String = "",
    val nearbyItems: List<BenefitCard> = emptyList(),
    val nearbyLocated: Boolean = false,
    val nearbyDistance: Int = 0,
    val nearbySort: String = "default",
    val locationState: String = "idle",
    val locationLabel: String = "等待定位",
    val locationHint: String = "",
    val locationUpdatedAt: String = "",
    val locationAccuracy: String = "",
    val error: String = "",
    val redeemingItemId: Long? = null,
    val confirmItem: BenefitCard? = null,
    val loginPrompt: String? = null,
    val filterSheet: String? = null,
)
