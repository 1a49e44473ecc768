package net.lorvidor.app.core.session

import java.util.Base64
import kotlin.text.Charsets
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

/**
 * Client-side JWT expiry check: decode the payload Base64 segment and
 * compare `exp` (seconds) to now, with a 5-second skew.
 */
object TokenInspector {
    const val CLOCK_SKEW_MS = 5_000L

    fun isValid(token: String?, nowMillis: Long = System.currentTimeMillis()): Boolean {
        val exp = expiresAtMillis(token) ?: return false
        // Valid only when expiry is more than 5 s away. An exp of now+4 s already counts as
        // invalid.
        return exp > nowMillis + CLOCK_SKEW_MS
    }

    fun expiresAtMillis(token: String?): Long? {
        if (token.isNullOrBlank()) return null
        val parts = token.split(".")
        // Exactly three dot-separated parts are required. The signature is never checked.
        if (parts.size != 3) return null
        return try {
            val payloadJson = decodeBase64Url(parts[1]) ?: return null
            val payload = Json.parseToJsonElement(payloadJson) as? JsonObject ?: return null
            // exp may be a number or a numeric string. exp 1.5 becomes 1500 ms.
            val exp = (payload["exp"] as? JsonPrimitive)?.let { it.doubleOrNull ?: it.content.toDoubleOrNull() }
            exp?.let { (it * 1000).toLong() }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Base64url → UTF-8 with '-'/'_' mapped before padding added, so tokens
     * missing `=` padding still decode.
     */
    private fun decodeBase64Url(segment: String): String? {
        var normalized = segment.replace('-', '+').replace('_', '/')
        // A 22-character segment gets two '=' to reach 24.
        while (normalized.length % 4 != 0) normalized += "="
        return try {
            String(Base64.getDecoder().decode(normalized), Charsets.UTF_8)
        } catch (_: IllegalArgumentException) {
            null
        }
    }
}
