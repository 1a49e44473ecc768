/*
 * Request body for app login, carrying a WeChat authorization code, consent version and client
 * flags.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * Defaulted fields may be omitted by callers and are absent from JSON unless encodeDefaults is
 * enabled.
 */
@Serializable
public data class WechatAppLoginRequest(
    val code: String,
    val consentVersion: String,
    val privacyConsent: Boolean = true,
    val platform: String = "android",
)
