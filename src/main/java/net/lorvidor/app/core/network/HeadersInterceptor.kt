/*
 * Adds headers to every request before it goes down the chain: a fresh request id and the device
 * id. Unless the invoked Retrofit method carries @Bare, it also adds Authorization and
 * Idempotency-Key.
 */
package net.lorvidor.app.core.network

import javax.inject.Inject
import javax.inject.Singleton

import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.DeviceIdProvider

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 统一请求头：X-Request-Id / X-Device-Id / Authorization（除非 @Bare）。
 * Idempotency-Key 由调用方写入头，此处不生成。
 */
@Singleton
class HeadersInterceptor @Inject constructor(
    private val session: SessionStore,
    private val deviceId: DeviceIdProvider,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
            .header("X-Request-Id", newRequestId())
            .header("X-Device-Id", deviceId.deviceId())

        // Requests without a Retrofit Invocation tag have no method to check, so they are treated
        // as not bare.
        if (!request.hasAnnotation(Bare::class.java)) {
            val token = session.accessToken.orEmpty()
            // With no token the Authorization header is still set, but to an empty string.
            builder.header(
                "Authorization",
                if (token.isNotEmpty()) "Bearer $token" else "",
            )
            // 未带幂等键时置为空串。
            if (request.header("Idempotency-Key") == null) {
                // A key the caller already set is left unchanged.
                builder.header("Idempotency-Key", "")
            }
        }
        return chain.proceed(builder.build())
    }
}
