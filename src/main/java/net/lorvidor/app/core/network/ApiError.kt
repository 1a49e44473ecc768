/*
 * Holds a user-facing message together with an optional server code, HTTP status and raw response
 * JSON for the failures ApiClient reports. The companion builds the auth-required and
 * entry-timeout cases.
 */
package net.lorvidor.app.core.network

import java.io.IOException

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class ApiError(
    override val message: String,
    val code: String? = null,
    val statusCode: Int? = null,
    val data: JsonElement? = null,
    cause: Throwable? = null,
) : IOException(message, cause) {

    val isAuthRequired: Boolean get() = code == AUTH_REQUIRED
    /**
     * True for any HTTP 401 and also for the AUTH_REQUIRED code. authRequired sets both, pairing
     * that code with status 401.
     */
    val isUnauthorized: Boolean get() = statusCode == 401 || isAuthRequired
    val isTimeout: Boolean get() = code == ENTRY_TIMEOUT || code == NETWORK_TIMEOUT

    /**
     * Reads the server's own message from the raw JSON. This can differ from message once
     * localization has been applied.
     */
    val responseMessage: String?
        get() = (data as? JsonObject)?.get("message")?.let { (it as? JsonPrimitive)?.content }

    companion object {
        const val AUTH_REQUIRED = "AUTH_REQUIRED"
        const val ENTRY_TIMEOUT = "ENTRY_TIMEOUT"
        const val INTERNAL_SERVER_ERROR_LOCALIZED = "服务器内部错误"
        const val INTERNAL_SERVER_ERROR_RAW = "Internal server error"
        const val NETWORK_TIMEOUT = "NETWORK_TIMEOUT"
        const val NETWORK_FAILURE = "NETWORK_FAILURE"

        fun authRequired(cause: Throwable? = null): ApiError = ApiError(
            message = "请先登录后继续",
            code = AUTH_REQUIRED,
            statusCode = 401,
            cause = cause,
        )

        fun timeout(message: String = "处理超时，请重试"): ApiError = ApiError(
            message = message,
            code = ENTRY_TIMEOUT,
        )

        /**
         * Null or blank input gives "HTTP <status>". Only the exact, case-sensitive server text
         * for internal errors is replaced by its localized constant.
         */
        fun localizeMessage(raw: String?, statusCode: Int): String {
            val trimmed = raw?.takeIf { it.isNotBlank() } ?: "HTTP $statusCode"
            return if (trimmed == INTERNAL_SERVER_ERROR_RAW) INTERNAL_SERVER_ERROR_LOCALIZED else trimmed
        }
    }
}
