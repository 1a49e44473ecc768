/*
 * Holds the two fixed bodies for the notifications list as vals of a single object, so each lambda
 * is built once and every caller gets the same instance.
 */
package net.lorvidor.app.feature.notifications

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.theme.Tokens

/**
 * Neither lambda reads any state. The empty item hands its whole layout to EmptyMessages.
 */
internal object ComposableSingletonsNotificationsScreenKt {
    // List item shown while the messages are loading.
    val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "正在加载消息...", modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 90.dp), color = Tokens.Colors.grayMuted, fontSize = 14.sp, textAlign = TextAlign.Center)
    }

    // List item shown when there are no messages.
    val emptyItem: @Composable LazyItemScope.() -> Unit = {
        EmptyMessages()
    }
}
