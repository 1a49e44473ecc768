/*
 * Exchanges the stored refresh token for a new session over a dedicated OkHttp client and saves
 * the result in SessionStore. All refreshes run under one lock. lastCompletedAt lets a caller that
 * waited on the lock skip its own request when another refresh finished in the meantime and the
 * session is valid. performRefresh accepts either a bare Session body or an envelope with an
 * integer code whose data holds the Session. It turns transport, HTTP and envelope failures into
 * ApiError.
 */
package net.lorvidor.app.core.session

import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

import net.lorvidor.app.core.config.EnvironmentStore
import net.lorvidor.app.core.model.RefreshRequest
import net.lorvidor.app.core.model.Session
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.network.ApiError
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.network.newRequestId
import net.lorvidor.app.core.storage.DeviceIdProvider

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 会话刷新的共享入口。
 * 单例保证所有刷新调用使用同一把锁，避免并发刷新踩踏。
 */
@Singleton
class SessionRefresher @Inject constructor(
    private val session: SessionStore,
    private val environment: EnvironmentStore,
    private val deviceId: DeviceIdProvider,
    private val urlResolver: UrlResolver,
) {
    private val lock = Any()
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(12, TimeUnit.SECONDS)
        .writeTimeout(12, TimeUnit.SECONDS)
        .build()

    /**
     * Time of the last successful refresh. It is read outside the lock, hence volatile, and
     * failures leave it unchanged.
     */
    @Volatile private var lastCompletedAt = 0L

    /**
     * Moves the blocking network call onto the IO dispatcher.
     */
    suspend fun refresh(): Session? = withContext(Dispatchers.IO) { refreshBlocking() }

    fun refreshBlocking(): Session? {
        // Captured before waiting on the lock. If the value differs once inside, another refresh
        // completed in between.
        val startedAt = lastCompletedAt
        synchronized(lock) {
            // 锁内再次检查：上一个协程刷新成功，下一个协程直接使用新 Token 重试。
            if (lastCompletedAt != startedAt && session.hasValidSession()) return null
            val refreshToken = session.refreshToken?.trim().orEmpty()
            // Returns null without any network call when no refresh token is stored.
            if (refreshToken.isEmpty()) return null
            // An ApiError thrown here leaves the lock without saving anything or touching
            // lastCompletedAt.
            val refreshed = performRefresh(refreshToken)
            session.saveSession(refreshed, urlResolver::resolveAsset)
            lastCompletedAt = System.currentTimeMillis()
            return refreshed
        }
    }

    private fun performRefresh(refreshToken: String): Session {
        val bodyText = appJson.encodeToString(RefreshRequest.serializer(), RefreshRequest(refreshToken))
        val request = Request.Builder()
            .url(UrlResolver.resolve("/auth/refresh", environment.baseUrl))
            .post(bodyText.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .header("Authorization", "")
            .header("Idempotency-Key", "")
            .header("X-Request-Id", newRequestId())
            .header("X-Device-Id", deviceId.deviceId())
            .build()
        // Only IOException is wrapped as NETWORK_FAILURE. Other exceptions pass through unchanged.
        val response = try { client.newCall(request).execute() }
        catch (exception: IOException) {
            throw ApiError(exception.message ?: "网络请求失败", code = ApiError.NETWORK_FAILURE, cause = exception)
        }
        response.use {
            val text = it.body!!.string()
            // A body that is not valid JSON gives a null element here instead of throwing.
            val element = runCatching { appJson.parseToJsonElement(text) }.getOrNull()
            val root = element as? JsonObject
            if (!it.isSuccessful) {
                // For non-2xx replies, the message and code come from the JSON body when present,
                // and the HTTP status is kept separately.
                val message = (root?.get("message") as? JsonPrimitive)?.content
                throw ApiError(ApiError.localizeMessage(message, it.code), code = (root?.get("code") as? JsonPrimitive)?.content, statusCode = it.code, data = element)
            }
            val envelopeCode = (root?.get("code") as? JsonPrimitive)?.intOrNull
            // An envelope is recognised by the presence of a code key. A code that is not an
            // integer gives envelopeCode null, which counts as failure.
            if (root?.containsKey("code") == true) {
                if (envelopeCode != 0) {
                    throw ApiError((root["message"] as? JsonPrimitive)?.content ?: "请求失败", code = envelopeCode?.toString(), data = element)
                }
                // Success needs code 0 and a data field. A missing data field throws.
                return appJson.decodeFromJsonElement(Session.serializer(), root["data"] ?: throw ApiError("刷新会话失败"))
            }
            // Without a code key, the whole body is decoded as the Session. A body that is not
            // JSON throws.
            return appJson.decodeFromJsonElement(Session.serializer(), element ?: throw ApiError("刷新会话失败"))
        }
    }
}
