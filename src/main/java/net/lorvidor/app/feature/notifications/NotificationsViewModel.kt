/*
 * Holds the notifications screen state and updates it as the user loads, opens and clears
 * messages. load fills the list from UserRepository and derives the unread count. open and
 * markAllRead then change that list in place rather than fetching again. All changes go through
 * copy-based updates of one StateFlow.
 */
package net.lorvidor.app.feature.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.data.UserRepository
import net.lorvidor.app.core.model.Notification
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.ui.components.Format

class NotificationsViewModel @Inject constructor(
    private val users: UserRepository,
    private val session: SessionStore,
) : ViewModel() {
    /**
     * Only this class writes the mutable flow; observers get the read-only state below.
     */
    private val _state = MutableStateFlow(NotificationsState())
    val state: StateFlow<NotificationsState> = _state

    fun load() {
        // When logged out, the list and count are cleared without a network call, and any earlier
        // error is left as it was.
        if (!session.isLoggedIn()) {
            _state.update { it.copy(loading = false, messages = emptyList(), unreadCount = 0) }
            return
        }
        _state.update { it.copy(loading = true, error = "") }
        viewModelScope.launch {
            try {
                // Fetches up to 50 read and unread items and pairs each one with an icon label, a
                // formatted time and its unread flag.
                val items = users.notifications(unreadOnly = false, limit = 50).map {
                    MessageItem(
                        it,
                        icon(it),
                        Format.dateTime(it.time, fallback = "刚刚"),
                        it.unread,
                    )
                }
                // The count is taken from the fetched list, so 3 unread out of 50 gives 3; if the
                // fetch fails, the previous messages stay.
                _state.update { it.copy(messages = items, unreadCount = items.count(MessageItem::unread)) }
            } catch (throwable: Throwable) {
                _state.update { it.copy(error = userMessage(throwable, "消息加载失败")) }
            } finally {
                // Runs after success or failure, so loading never stays true.
                _state.update { it.copy(loading = false) }
            }
        }
    }

    /**
     * Checks are tried in order and the first match wins; a null templateCode falls through to the
     * default.
     */
    private fun icon(item: Notification): String = when {
        item.templateCode?.contains("point_issue") == true -> "报"
        item.templateCode?.contains("points") == true -> "豆"
        item.templateCode?.contains("streak") == true -> "连"
        else -> "信"
    }

    fun open(id: String) {
        // An unknown id returns with no state change.
        val target = _state.value.messages.firstOrNull { it.notification.id == id } ?: return
        // Flips expanded on each call, so opening an item again collapses it.
        _state.update {
            it.copy(
                messages = it.messages.map { item -> if (item.notification.id == id) item.copy(expanded = !item.expanded) else item },
            )
        }
        // target is read before the toggle, so markRead is only sent for items that were unread at
        // call time.
        if (target.unread) {
            viewModelScope.launch {
                // A failed server call is ignored; the item is still shown as read locally.
                runCatching { users.markRead(id) }
                _state.update {
                    it.copy(
                        messages = it.messages.map { item -> if (item.notification.id == id) item.copy(unread = false) else item },
                        unreadCount = (it.unreadCount - 1).coerceAtLeast(0),
                    )
                }
            }
        }
    }

    fun markAllRead() {
        // With nothing unread, the server is never called.
        if (_state.value.unreadCount == 0) return
        viewModelScope.launch {
            try {
                users.markAllRead()
                // Items are cleared locally only after the server call succeeds; on failure they
                // stay unread.
                _state.update { it.copy(messages = it.messages.map { item -> item.copy(unread = false) }, unreadCount = 0) }
            } catch (throwable: Throwable) {
                _state.update { it.copy(error = userMessage(throwable, "操作失败")) }
            }
        }
    }
}
