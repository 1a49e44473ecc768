/*
 * Shared helpers for the interceptors: request-id generation, plus extensions that read the
 * Retrofit Invocation tag and the RequestOptions tag.
 */
package net.lorvidor.app.core.network

import java.lang.reflect.Method
import java.security.SecureRandom

import okhttp3.Request

import retrofit2.Invocation

private val random = SecureRandom()

/** `${时间戳}-${随机13字符}`（限 64 字符）。 */
fun newRequestId(): String {
    // Thirteen hex digits from the shared SecureRandom.
    val suffix = (1..13).joinToString("") { "0123456789abcdef"[random.nextInt(16)].toString() }
    // A 13-digit timestamp, a dash and the suffix make 27 characters, under the 64 cap.
    return "${System.currentTimeMillis()}-$suffix".take(64)
}

/** 从请求 tag 取被调用的 Retrofit 方法（供注解读取）。 */
internal fun Request.invocationMethod(): Method? = tag(Invocation::class.java)?.method()

/** 读方法级注解。 */
internal fun Request.hasAnnotation(type: Class<out Annotation>): Boolean = invocationMethod()?.isAnnotationPresent(type) == true

/** 读请求 tag 中的 RequestOptions，缺省为 DEFAULT。 */
internal fun Request.options(): RequestOptions = tag(RequestOptions::class.java) ?: RequestOptions.DEFAULT
