/*
 * Serializable logout body carrying a refresh token, which is required because it has no default.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class LogoutRequest(
    val refreshToken: String,
)
