/*
 * Sealed event hierarchy whose single subtype, Toast, carries message text to show.
 */
package net.lorvidor.app.feature.benefit

sealed class BenefitEvent {
    data class Toast(val message: String) : BenefitEvent()
}
