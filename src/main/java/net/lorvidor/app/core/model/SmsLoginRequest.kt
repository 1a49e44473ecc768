/*
 * Serializable SMS login payload; consent defaults to true and platform to android unless
 * overridden.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SmsLoginRequest(
    val phone: String,
    val smsCode: String,
    val consentVersion: String,
    val privacyConsent: Boolean = true,
    val platform: String = "android",
)
