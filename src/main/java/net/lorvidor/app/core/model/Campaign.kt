/*
 * Holds a campaign's serializable fields; each is nullable and defaults to null.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * A key missing from the input decodes as null because every property has a default.
 */
@Serializable
data class Campaign(
    val channel: String? = null,
    val redirectUrl: String? = null,
    val thirdPartyUnitId: String? = null,
    val contentType: String? = null,
    val contentUrl: String? = null,
    val name: String? = null
)
