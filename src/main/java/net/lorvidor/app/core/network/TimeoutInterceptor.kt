/*
 * Sets connect, read and write timeouts for each call. The value is the first found of the
 * RequestOptions tag, the method's @Timeout and the 12-second default.
 */
package net.lorvidor.app.core.network

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.Response

/** 应用最终超时（毫秒）：请求 tag 中的 RequestOptions 优先，其次 `@Timeout` 注解，默认 12s；连接超时最多 10s。 */
@Singleton
class TimeoutInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val timeout = request.options().timeoutMs
            ?: request.invocationMethod()?.getAnnotation(Timeout::class.java)?.millis
            ?: RequestOptions.DEFAULT_TIMEOUT_MS
        // Zero or negative becomes 1 ms. For example, 60000 gives a 10000 ms connect timeout and
        // 60000 ms read and write, while 5000 gives 5000 for all three.
        val ms = timeout.coerceAtLeast(1).toInt()
        return chain
            .withConnectTimeout(minOf(ms, 10_000), TimeUnit.MILLISECONDS)
            .withReadTimeout(ms, TimeUnit.MILLISECONDS)
            .withWriteTimeout(ms, TimeUnit.MILLISECONDS)
            .proceed(request)
    }
}
