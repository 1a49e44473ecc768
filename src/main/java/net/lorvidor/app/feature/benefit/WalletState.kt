/*
 * Immutable wallet screen state, starting in loading with no orders, favorites or error.
 */
package net.lorvidor.app.feature.benefit

/**
 * activeTab defaults to usable, one of the four keys whose counts start at zero.
 */
data class WalletState(
    val loading: Boolean = true,
    val guestMode: Boolean = false,
    val orders: List<OrderCard> = emptyList(),
    val favorites: List<BenefitCard> = emptyList(),
    val activeTab: String = "usable",
    val counts: Map<String, Int> = mapOf("usable" to 0, "used" to 0, "expired" to 0, "favorite" to 0),
    val error: String = "",
    val deletingOrderId: Long? = null,
    val confirmDelete: Long? = null,
)
