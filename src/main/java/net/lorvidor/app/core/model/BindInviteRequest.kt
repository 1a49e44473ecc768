/*
 * Serializable request body carrying the invite code to bind.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class BindInviteRequest(val inviteCode: String)
