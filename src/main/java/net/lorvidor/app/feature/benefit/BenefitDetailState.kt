/*
 * Holds one immutable snapshot of a benefit detail view: loading and error state, card and store
 * data, display strings, favorite and balance, and redemption flags.
 */
package net.lorvidor.app.feature.benefit

/**
 * Defaults give the initial state: loading is true, card and store are null, strings are empty,
 * and balance is zero; loginPrompt uses null, not an empty string, when unset.
 */
data class BenefitDetailState(
    val loading: Boolean = true,
    val error: String = "",
    val card: BenefitCard? = null,
    val storeName: String = "",
    val store: StoreLocation? = null,
    val validity: String = "",
    val useWindow: String = "",
    val stockLabel: String = "",
    val instructions: String = "",
    val productDetailParagraphs: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    val ruleItems: List<String> = emptyList(),
    val favorite: Boolean = false,
    val pointsBalance: Double = 0.0,
    val redeeming: Boolean = false,
    val confirm: Boolean = false,
    val loginPrompt: String? = null,
)
