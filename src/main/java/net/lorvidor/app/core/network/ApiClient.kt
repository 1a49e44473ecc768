/*
 * Owns the app's single OkHttp client and builds the Retrofit API over it. Calls run through call,
 * so HTTP, socket, I/O and parsing failures all surface as ApiError. Interceptors run in the order
 * added: timeout, then auth, then headers. The api getter rebuilds the Retrofit proxy whenever the
 * environment's base URL changes.
 */
package net.lorvidor.app.core.network

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import net.lorvidor.app.core.config.EnvironmentStore
import net.lorvidor.app.core.model.appJson

import okhttp3.OkHttpClient

import retrofit2.HttpException
import retrofit2.Retrofit

@Singleton
class ApiClient @Inject constructor(
    private val environment: EnvironmentStore,
    headers: HeadersInterceptor,
    timeout: TimeoutInterceptor,
    auth: AuthInterceptor,
) {

    val okHttp: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(RequestOptions.DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .writeTimeout(RequestOptions.DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .addInterceptor(timeout)
        .addInterceptor(auth)
        .addInterceptor(headers)
        .build()

    @Volatile private var cachedApi: LorvidorApi? = null
    @Volatile private var cachedBase: String? = null

    val api: LorvidorApi
        get() {
            val base = environment.baseUrl.trimEnd('/') + "/"
            cachedApi?.let { existing ->
                if (cachedBase == base) return existing
            }
            // The check above is a fast path that takes no lock. Inside the lock the check
            // repeats, so two threads that both see a changed URL build only one proxy.
            return synchronized(this) {
                if (cachedApi == null || cachedBase != base) {
                    val retrofit = Retrofit.Builder()
                        .baseUrl(base)
                        .client(okHttp)
                        .addConverterFactory(EnvelopeConverterFactory(appJson))
                        .build()
                    cachedApi = retrofit.create(LorvidorApi::class.java)
                    cachedBase = base
                }
                cachedApi!!
            }
        }

    /**
     * ApiError extends IOException, so it is caught first and rethrown unchanged; otherwise the
     * generic I/O branch would wrap it again. SocketTimeoutException comes before IOException for
     * the same reason.
     */
    suspend fun <T> call(block: suspend LorvidorApi.() -> T): T {
        return try {
            block(api)
        } catch (error: ApiError) {
            throw error
        } catch (error: HttpException) {
            throw mapHttpException(error)
        } catch (error: SocketTimeoutException) {
            throw ApiError(
                message = "网络超时，请重试",
                code = ApiError.NETWORK_TIMEOUT,
                cause = error,
            )
        } catch (error: IOException) {
            // A leading "request:fail" prefix is removed whatever its case, so "Request:Fail
            // timeout" becomes "timeout". A null or blank result falls back to the default text.
            val cleaned = error.message
                ?.replace(Regex("^request:fail\\s*", RegexOption.IGNORE_CASE), "")
                ?.ifBlank { null }
                ?: "网络请求失败"
            throw ApiError(message = cleaned, code = ApiError.NETWORK_FAILURE, cause = error)
        } catch (error: SerializationException) {
            throw ApiError(message = "响应格式无效", cause = error)
        }
    }

    private fun mapHttpException(error: HttpException): ApiError {
        val status = error.code()
        // Reading the error body consumes it. A body that is unreadable, blank, not JSON or not an
        // object leaves message and code null, so a 502 then gives "HTTP 502".
        val raw = runCatching { error.response()?.errorBody()?.string() }.getOrNull()
        val parsed = raw?.takeIf { it.isNotBlank() }?.let {
            runCatching { appJson.parseToJsonElement(it) }.getOrNull()
        }
        val obj = parsed as? JsonObject
        val message = (obj?.get("message") as? JsonPrimitive)?.content
        val code = (obj?.get("code") as? JsonPrimitive)?.content
        return ApiError(
            message = ApiError.localizeMessage(message, status),
            code = code,
            statusCode = status,
            data = parsed,
            cause = error,
        )
    }
}
