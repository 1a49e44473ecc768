/*
 * Request body that carries only the refresh token string.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(val refreshToken: String)
