/*
 * Serializable bind result whose rewardEligible decodes through SafeBooleanSerializer and defaults
 * to false.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class BindInviteResult(
    @Serializable(with = SafeBooleanSerializer::class)
    val rewardEligible: Boolean = false
)
