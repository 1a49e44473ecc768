/*
 * Consent request body; accepted is true unless a caller sets it.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RiskConsentRequest(val accepted: Boolean = true)
