/*
 * Carries five asset URLs as one serializable value type.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from input decode as empty strings.
 */
@Serializable
data class RuntimeAsset(
    val logoUrl: String = "",
    val splashImageUrl: String = "",
    val shareDefaultImageUrl: String = "",
    val defaultAvatarUrl: String = "",
    val miniProgramCodeUrl: String = "",
)
