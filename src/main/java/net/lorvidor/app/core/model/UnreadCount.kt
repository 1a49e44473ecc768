/*
 * Unread count that defaults to zero when the field is absent.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class UnreadCount(@Serializable(with = SafeLongSerializer::class) val count: Long = 0L)
