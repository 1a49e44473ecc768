/*
 * Screen state. By default it is loading, with no messages and zero unread.
 */
package net.lorvidor.app.feature.notifications

data class NotificationsState(
    val loading: Boolean = true,
    val messages: List<MessageItem> = emptyList(),
    val unreadCount: Int = 0,
    val error: String = "",
)
