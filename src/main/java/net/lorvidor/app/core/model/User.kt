/*
 * Holds a serializable user profile whose id is resolved through SafeNumber.text, with a resolved
 * "0" counted as no id, and whose display name falls back to a fixed literal.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class User(
    @Serializable(with = SafeStringSerializer::class)
    val userId: String? = null,
    val nickname: String? = null,
    val avatarUrl: String? = null,
    val roles: List<String> = emptyList(),
    val permissions: List<String> = emptyList(),
    val organizationIds: List<@Serializable(with = SafeStringSerializer::class) String> = emptyList(),
    val organizationNames: List<String> = emptyList(),
) {
    // An id that resolves to "0" counts as no id.
    val resolvedIdText: String
        get() = SafeNumber.text(userId).takeUnless { it == "0" }.orEmpty()

    /**
     * False whenever the id resolves to "0", because resolvedIdText turns that into an empty
     * string.
     */
    val hasId: Boolean get() = resolvedIdText.isNotEmpty()

    /**
     * A nickname that is null, empty or only whitespace becomes null after trimming, so the fixed
     * fallback name is shown instead.
     */
    val displayName: String
        get() = nickname?.trim().takeUnless { it.isNullOrEmpty() } ?: "爬楼的人"
}
