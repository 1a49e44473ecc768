/*
 * Serializable consent settings; missing fields decode to an empty version and minimum age 14.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ConsentPolicy(
    val consentVersion: String = "",
    val minimumAge: Int = 14,
)
