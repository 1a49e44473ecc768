/*
 * Serializable access and refresh tokens with an optional user; every field has a default.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Session(
    val accessToken: String = "",
    val refreshToken: String = "",
    val user: User? = null,
)
