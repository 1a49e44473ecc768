/*
 * Defines a kotlinx-serializable request whose only field is a Long taskId.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ProfilePromptRequest(val taskId: Long)
