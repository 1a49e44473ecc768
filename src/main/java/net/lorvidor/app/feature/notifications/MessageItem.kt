/*
 * Pairs a notification with the fields one list row shows. Expanded defaults to false.
 */
package net.lorvidor.app.feature.notifications

import net.lorvidor.app.core.model.Notification

data class MessageItem(
    val notification: Notification,
    val icon: String,
    val timeLabel: String,
    val unread: Boolean,
    val expanded: Boolean = false,
)
