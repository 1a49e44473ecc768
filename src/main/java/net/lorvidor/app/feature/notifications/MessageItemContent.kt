package net.lorvidor.app.feature.notifications

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Draws one message row per list index from the list it was built with.
 */
internal class MessageItemContent(
    private val items: List<MessageItem>,
    private val viewModel: NotificationsViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items; get throws otherwise.
        val item = this.items.get(index)
        // Keep the click handler while the view model and the item stay the same.
        val onClick = remember(this.viewModel, item) { OpenNotificationAction(this.viewModel, item) }
        MessageRow(item, onClick)
    }
}
