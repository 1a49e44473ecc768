/*
 * Defines the one-shot risk-page events: a message toast, or completion.
 */
package net.lorvidor.app.feature.wellness

/** 风险页一次性事件。 */
sealed class RiskEvent {
    data class Toast(val message: String) : RiskEvent()
    data object Done : RiskEvent()
}
