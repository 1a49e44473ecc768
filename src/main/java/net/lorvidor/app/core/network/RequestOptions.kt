/*
 * Per-request settings carried as an OkHttp tag; null or false fields mean the defaults apply.
 */
package net.lorvidor.app.core.network

/**
 * 请求级选项。
 * OkHttp 拦截器经 `request.tag(RequestOptions::class.java)` 读取。
 */
data class RequestOptions(
    val timeoutMs: Long? = null,
    /** 内部标记：已尝试刷新过会话。 */
    val sessionRefreshAttempted: Boolean = false,
    /** 内部标记：绕过认证。 */
    val bypassAuth: Boolean = false,
) {
    companion object {
        /**
         * options() returns this when a request has no tag.
         */
        val DEFAULT = RequestOptions()
        const val DEFAULT_TIMEOUT_MS = 12_000L
        const val UPLOAD_TIMEOUT_MS = 60_000L
        const val CONSENT_POLICY_TIMEOUT_MS = 15_000L
    }
}
