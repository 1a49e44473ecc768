/*
 * Picks a display string for any Throwable. An ApiError uses its own message, socket timeouts and
 * unknown hosts get fixed texts, and anything else uses its non-blank message or the fallback.
 */
@file:JvmName("ApiErrorKt")

package net.lorvidor.app.core.network

import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun Throwable.userMessage(fallback: String = "请求失败"): String = when (this) {
    is ApiError -> message.ifBlank { fallback }
    is SocketTimeoutException -> "网络超时，请重试"
    is UnknownHostException -> "网络不可用，请检查网络"
    else -> message?.takeIf { it.isNotBlank() } ?: fallback
}

/** Two-argument form of [Throwable.userMessage]. */
@JvmName("userMessageOf")
fun userMessage(error: Throwable, fallback: String): String = error.userMessage(fallback)
