/*
 * Wraps the sign-in, profile and account API calls and keeps the local SessionStore in step with
 * what the server returns. The login, profile and avatar calls each go through api.call and then
 * saveSession, while account cancellation and logout end by clearing or logging out the local
 * session. The consent policy is fetched with at most one retry on transient failures and cached
 * as JSON in KeyValueStore, so a stored copy can stand in when the server is unreachable.
 * restoreSession and refreshSession rely on SessionRefresher and wipe stored tokens only when the
 * server answers 401.
 */
package net.lorvidor.app.core.data

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import net.lorvidor.app.core.model.AccountCancelRequest
import net.lorvidor.app.core.model.AccountCancelResult
import net.lorvidor.app.core.model.ConsentPolicy
import net.lorvidor.app.core.model.LogoutRequest
import net.lorvidor.app.core.model.ProfileUpdateRequest
import net.lorvidor.app.core.model.Session
import net.lorvidor.app.core.model.SmsLoginRequest
import net.lorvidor.app.core.model.SmsSendRequest
import net.lorvidor.app.core.model.WechatAppLoginRequest
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.network.ApiClient
import net.lorvidor.app.core.network.ApiError
import net.lorvidor.app.core.network.IdempotencyKeys
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.session.SessionRefresher
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.KeyValueStore
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class AuthRepository @Inject constructor(
    private val api: ApiClient,
    private val session: SessionStore,
    private val refresher: SessionRefresher,
    private val store: KeyValueStore,
    private val urlResolver: UrlResolver,
) {
    companion object {
        private const val CONSENT_POLICY_CACHE_KEY = "nova_consent_policy_cache"
        /**
         * Pause between the first and second consent-policy attempts.
         */
        const val CONSENT_POLICY_RETRY_DELAY_MS = 350L
    }

    // Tries the server twice, then falls back to the cached policy.
    suspend fun consentPolicy(): ConsentPolicy {
        // Kept so the real failure can be rethrown when no cached policy exists.
        var lastError: Throwable? = null
        for (attempt in 0 until 2) {
            try {
                return api.call { consentPolicy() }.also { policy ->
                    if (policy.consentVersion.isNotBlank()) {
                        store.putString(CONSENT_POLICY_CACHE_KEY, appJson.encodeToString(ConsentPolicy.serializer(), policy))
                    }
                }
            } catch (error: Throwable) {
                lastError = error
                // Non-retryable errors stop at once; on attempt 1 the loop ends without a
                // pointless final delay.
                if (!isRetryableConsentError(error) || attempt == 1) {
                    break
                }
                delay(CONSENT_POLICY_RETRY_DELAY_MS)
            }
        }
        // The cache is consulted after any failure, retryable or not; the ApiError is only a guard
        // for a null lastError.
        return cachedConsentPolicy() ?: throw (lastError ?: ApiError("consent policy unavailable"))
    }

    fun cachedConsentPolicy(): ConsentPolicy? {
        val raw = store.getString(CONSENT_POLICY_CACHE_KEY) ?: return null
        // Corrupt or outdated JSON yields null instead of throwing.
        return runCatching {
            appJson.decodeFromString(ConsentPolicy.serializer(), raw)
        }.getOrNull()?.takeIf { it.consentVersion.isNotBlank() }
    }

    private fun isRetryableConsentError(error: Throwable): Boolean {
        val apiError = error as? ApiError
        // Errors that are not ApiError get 0, so only the message checks below can mark them
        // retryable; e.g. an IOException saying "Socket closed" lowercases to contain "socket" and
        // returns true.
        val statusCode = apiError?.statusCode ?: 0
        if (statusCode in listOf(502, 503, 504)) {
            return true
        }
        val message = error.message.orEmpty().lowercase()
        return apiError?.code == ApiError.NETWORK_FAILURE ||
            apiError?.code == ApiError.NETWORK_TIMEOUT ||
            message.contains("timeout") ||
            message.contains("network") ||
            message.contains("socket") ||
            message.contains("request:fail")
    }
    suspend fun sendSms(phone: String) {
        api.call { sendSms(SmsSendRequest(phone = phone)) }
    }

    suspend fun loginWithSms(phone: String, code: String, consentVersion: String): Session {
        val result = api.call {
            smsLogin(
                SmsLoginRequest(
                    phone = phone,
                    smsCode = code,
                    consentVersion = consentVersion,
                ),
            )
        }
        saveSession(result)
        return result
    }

    suspend fun loginWithWechat(code: String, consentVersion: String): Session {
        val result = api.call { wechatAppLogin(WechatAppLoginRequest(code = code, consentVersion = consentVersion)) }
        saveSession(result)
        return result
    }

    fun saveSession(result: Session) {
        // SessionStore receives urlResolver.resolveAsset as a mapping function to apply while
        // saving.
        session.saveSession(result) { urlResolver.resolveAsset(it) }
    }

    suspend fun restoreSession(): Boolean {
        // A still-valid access token needs no network call.
        if (session.hasValidSession()) return true
        if (session.hasValidRefreshToken()) {
            return try {
                refresher.refresh()
                session.hasValidSession()
            } catch (error: ApiError) {
                // Only 401 wipes tokens; other API errors keep them so a later restore can try
                // again.
                if (error.statusCode == 401) {
                    session.clearSession()
                }
                false
            } catch (_: Exception) {
                false
            }
        }
        // Reached when neither token is valid: stale tokens left in storage are removed.
        if (!session.accessToken.isNullOrBlank() || !session.refreshToken.isNullOrBlank()) {
            session.clearSession()
        }
        return false
    }

    suspend fun refreshSession(): Session? {
        // Unlike restoreSession, exceptions other than ApiError propagate to the caller.
        return try {
            refresher.refresh()
        } catch (error: ApiError) {
            if (error.statusCode == 401) {
                session.clearSession()
            }
            null
        }
    }

    suspend fun updateProfile(nickname: String): Session {
        // The nickname is trimmed, then cut to 24 characters, e.g. "  Alice  " is sent as "Alice".
        val result = api.call { updateProfile(ProfileUpdateRequest(nickname = nickname.trim().take(24))) }
        saveSession(result)
        return result
    }

    suspend fun uploadAvatar(bytes: ByteArray, mimeType: String, fileName: String): Session {
        val requestBody = bytes.toRequestBody(mimeType.toMediaType())
        // The file is sent under the multipart field "avatar".
        val part = MultipartBody.Part.createFormData("avatar", fileName, requestBody)
        val result = api.call { uploadAvatar(part) }
        saveSession(result)
        return result
    }

    suspend fun cancelAccount(): AccountCancelResult {
        // A fixed idempotency key is sent; the local session is cleared only after the call
        // succeeds, so a thrown error leaves the user signed in.
        val result = api.call { cancelAccount(AccountCancelRequest(confirmed = true), idempotencyKey = IdempotencyKeys.ACCOUNT_CANCEL) }
        session.clearSession()
        return result
    }

    suspend fun logout() {
        val refresh = session.refreshToken
        if (!refresh.isNullOrBlank()) {
            // Failures of the server-side logout are swallowed so local logout always runs.
            runCatching {
                api.call { logout(LogoutRequest(refreshToken = refresh)) }
            }
        }
        session.logout()
    }
}
