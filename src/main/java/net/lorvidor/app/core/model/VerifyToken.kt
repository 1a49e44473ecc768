/*
 * Holds a verification token that may arrive with camelCase or snake_case JSON keys. The resolved
 * getters prefer the camelCase field, then the snake_case one, then an empty string or null.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class VerifyToken(
    val token: String = "",
    val signature: String = "",
    val qrContent: String? = null,
    @SerialName("qr_content") val qrContentSnake: String? = null,
    val qrCodeDataUrl: String? = null,
    @SerialName("qr_code_data_url") val qrCodeDataUrlSnake: String? = null,
    val expireAt: JsonElement? = null,
    @SerialName("expire_at") val expireAtSnake: JsonElement? = null,
    @Serializable(with = SafeStringSerializer::class)
    val displayCode: String? = null,
    @SerialName("display_code")
    @Serializable(with = SafeStringSerializer::class)
    val displayCodeSnake: String? = null,
) {
    val resolvedQrContent: String
        get() = qrContent ?: qrContentSnake ?: ""
    val resolvedQrDataUrl: String
        get() = qrCodeDataUrl ?: qrCodeDataUrlSnake ?: ""
    /**
     * Left-pads with zeros to at least four characters, so "42" becomes "0042" and a missing code
     * becomes "0000"; longer codes stay unchanged.
     */
    val resolvedDisplayCode: String
        get() = (displayCode ?: displayCodeSnake ?: "").padStart(4, '0')
    val resolvedExpireAt: JsonElement?
        get() = expireAt ?: expireAtSnake
}
