/*
 * Defines a kotlinx-serializable request whose only field is a nickname String.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUpdateRequest(val nickname: String)
