/*
 * Applies session handling to each outgoing call, guided by the request's RequestOptions tag and
 * its Bare and Public annotations, which exempt a call fully or partly. Refresh runs synchronously
 * on the calling OkHttp thread through SessionRefresher. Paths that give up on the session clear
 * the shared SessionStore.
 */
package net.lorvidor.app.core.network

import javax.inject.Inject
import javax.inject.Singleton

import net.lorvidor.app.core.session.SessionRefresher
import net.lorvidor.app.core.session.SessionStore

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Session handling for protected calls:
 * 1. refresh the session before the call when it is no longer valid
 * 2. on a 401, refresh once and replay the request
 * 3. clear the session when refresh is not possible or the replay is still rejected
 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val session: SessionStore,
    private val refresher: SessionRefresher,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val options = request.options()

        if (options.bypassAuth || request.hasAnnotation(Bare::class.java)) {
            return chain.proceed(request)
        }

        val isPublic = request.hasAnnotation(Public::class.java)
        // Starts true when the request already carries a refresh attempt, so one pass through here
        // triggers at most one refresh.
        var refreshedViaPre = options.sessionRefreshAttempted

        if (!isPublic && !session.hasValidSession()) {
            if (refreshedViaPre || !session.hasValidRefreshToken()) {
                session.clearSession()
                throw ApiError.authRequired()
            }
            refreshOrThrow()
            refreshedViaPre = true
        }

        val response = chain.proceed(request)

        // Public calls keep their 401 as it is and never reach the refresh or clearing logic.
        if (response.code != 401 || isPublic) return response

        if (refreshedViaPre || !session.hasValidRefreshToken()) {
            session.clearSession()
            return response
        }

        // The first response is closed before the replay so that its connection is released.
        response.close()
        refreshOrThrow()

        val replay = request.newBuilder()
            .tag(
                RequestOptions::class.java,
                options.copy(sessionRefreshAttempted = true),
            )
            .build()
        val replayResponse = chain.proceed(replay)
        if (replayResponse.code == 401) {
            session.clearSession()
        }
        return replayResponse
    }

    /**
     * Only a 401 from the refresh clears the session and becomes authRequired. Other failures,
     * such as network errors, propagate and leave the session in place.
     */
    private fun refreshOrThrow() {
        try {
            refresher.refreshBlocking()
        } catch (error: ApiError) {
            if (error.statusCode == 401) {
                session.clearSession()
                throw ApiError.authRequired(error)
            }
            throw error
        }
    }
}
