/*
 * Closed set of benefit-detail events: a toast carrying message text, or going back.
 */
package net.lorvidor.app.feature.benefit

sealed class BenefitDetailEvent {
    data class Toast(val message: String) : BenefitDetailEvent()
    data object Back : BenefitDetailEvent()
}
