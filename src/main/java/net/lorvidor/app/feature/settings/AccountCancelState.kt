/*
 * Immutable state of the account-cancellation screen, replaced through copy on each change.
 */
package net.lorvidor.app.feature.settings

data class AccountCancelState(
    val agreed: Boolean = false,
    val submitting: Boolean = false,
    val done: Boolean = false,
    val resultMessage: String = "",
    val confirm: Boolean = false,
    val error: String? = null,
)
