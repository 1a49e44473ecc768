/*
 * Renders the notifications page: it collects the view model's state with lifecycle awareness,
 * reloads on every resume, shows any error text as a toast, and draws a pull-to-refresh list below
 * a top bar. State flows one way, from the view model into the list. User actions (refresh, mark
 * all read, tapping a row) go back through view-model methods. The list always starts with a
 * header item, then shows exactly one of a loading placeholder, an empty-state panel, or one row
 * per message.
 */
package net.lorvidor.app.feature.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.ui.components.CenteredLoading
import net.lorvidor.app.ui.components.Divider
import net.lorvidor.app.ui.components.Eyebrow
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.TopBar
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens.Colors
import net.lorvidor.app.ui.theme.Tokens.Radius

/**
 * Title colour used only for unread rows in MessageRow; read rows use the theme ink instead.
 */
private val MessageUnreadInk = Color(0xFF14321F)
/**
 * Fill of the small unread indicator dot drawn at the trailing edge of a row.
 */
private val MessageDot = Color(0xFFE04C3A)

@Composable
fun NotificationsScreen(
    onBack: () -> Unit,
    viewModel: NotificationsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below the started state, so
    // state updates pause while it is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current

    // Keyed on Unit, so recomposition does not restart the effect. load runs on each resume, which
    // covers the first appearance and every return to this screen.
    LifecycleResumeEffect(Unit) {
        viewModel.load()
        // Nothing is released on pause or dispose. The empty block is there because
        // LifecycleResumeEffect requires its body to return one.
        onPauseOrDispose { }
    }

    // Keyed on the error string, so a toast appears only when the text changes. An empty string
    // counts as no error. The same error reported twice in a row does not toast again, because the
    // key is unchanged.
    LaunchedEffect(state.error) {
        if (state.error.isNotEmpty()) toast.show(state.error)
    }

    Column(modifier = Modifier.fillMaxSize().background(Colors.page)) {
        TopBar(title = "消息通知", onBack = onBack)
        // The refresh indicator shows only when loading with messages already listed. A first load
        // with an empty list uses the inline CenteredLoading instead, so the two spinners never
        // show together. Pulling to refresh calls the same load as the resume effect.
        PullToRefreshBox(
            isRefreshing = state.loading && state.messages.isNotEmpty(),
            onRefresh = viewModel::load,
            modifier = Modifier.weight(1f).fillMaxWidth(),
        ) {
            // Bottom padding is 26dp plus the navigation bar inset, so the last row can scroll
            // clear of the system bar.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    top = 12.dp,
                    end = 16.dp,
                    bottom = 26.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding(),
                ),
            ) {
                // The header is always the first item, so mark-all-read stays reachable while
                // loading and when the list is empty.
                item {
                    MessagesHead(onReadAll = MarkAllReadAction(viewModel))
                }
                // The loading check comes first, so an empty list during a load shows the spinner
                // rather than the empty panel. A load that finishes with no messages falls through
                // to EmptyMessages.
                if (state.loading && state.messages.isEmpty()) {
                    item {
                        CenteredLoading()
                    }
                } else if (state.messages.isEmpty()) {
                    item {
                        EmptyMessages()
                    }
                } else {
                    // Rows are keyed by notification id so they keep their identity when the list
                    // reloads or an unread flag changes. Ids must be unique within the list, since
                    // LazyColumn rejects duplicate keys.
                    items(state.messages, key = { it.notification.id }) { item ->
                        MessageRow(item = item, onClick = OpenNotificationAction(viewModel, item))
                    }
                }
            }
        }
    }
}

/**
 * Header row: the title block takes all spare width via weight, and the pill button is at least
 * 88dp wide. The button calls onReadAll directly, with no confirmation step.
 */
@Composable
private fun MessagesHead(onReadAll: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 33.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Eyebrow(text = "站内通知")
            Text("消息中心", color = Colors.ink, fontSize = 21.sp, fontWeight = FontWeight.W800, lineHeight = 21.sp * 1.25f, modifier = Modifier.padding(top = 4.dp))
        }
        Box(
            modifier = Modifier
                .height(28.dp)
                .widthIn(min = 88.dp)
                .clip(RoundedCornerShape(Radius.pill))
                .background(Colors.greenLight)
                .pressClickable(onClick = onReadAll)
                .padding(horizontal = 9.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("全部已读", color = Colors.green, fontSize = 12.5.sp, lineHeight = 12.5.sp, maxLines = 1)
        }
    }
}

/**
 * The whole row, divider included, is one click target. Null title and content fall back to empty
 * strings. The unread flag changes both the title colour and whether the trailing dot is drawn.
 */
@Composable
internal fun MessageRow(item: MessageItem, onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 13.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier.size(32.dp).clip(CircleShape).background(Colors.greenLight),
                contentAlignment = Alignment.Center,
            ) {
                // The icon text comes from MessageItem and is drawn centred in a 32dp circle.
                Text(item.icon, color = Colors.green, fontSize = 12.sp, fontWeight = FontWeight(750))
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    item.notification.title ?: "",
                    color = if (item.unread) MessageUnreadInk else Colors.ink,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
                val content = item.notification.content ?: ""
                // The content line is skipped when empty, so the timestamp moves up instead of
                // leaving a blank line.
                if (content.isNotEmpty()) {
                    Text(
                        content,
                        color = Colors.gray,
                        fontSize = 12.5.sp,
                        lineHeight = 18.125.sp,
                        modifier = Modifier.padding(top = 3.5.dp),
                    )
                }
                Text(
                    item.timeLabel,
                    color = Colors.grayLight,
                    fontSize = 11.sp,
                    lineHeight = 15.95.sp,
                    modifier = Modifier.padding(top = 3.5.dp),
                )
            }
            // The dot is drawn only for unread items, so read rows give its space to the weighted
            // text column.
            if (item.unread) {
                Box(modifier = Modifier.size(7.dp).clip(CircleShape).background(MessageDot))
            }
        }
        Divider()
    }
}

/**
 * Empty-state panel with a minimum height of 190dp and vertically centred contents. The hint text
 * is centred and capped at 260dp wide, so longer text wraps instead of spanning the screen.
 */
@Composable
internal fun EmptyMessages() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 190.dp)
            .padding(start = 10.dp, top = 28.dp, end = 10.dp, bottom = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Box(
            modifier = Modifier.size(48.dp).clip(CircleShape).background(Colors.greenLight),
            contentAlignment = Alignment.Center,
        ) {
            Text("信", color = Colors.green, fontSize = 16.5.sp, fontWeight = FontWeight.Bold)
        }
        Text("暂无新消息", color = Colors.ink, fontSize = 16.5.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 14.dp))
        Text(
            "任务、奖励和报修处理通知会显示在这里",
            color = Colors.gray,
            fontSize = 12.5.sp,
            lineHeight = 18.125.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 5.dp).widthIn(max = 260.dp),
        )
    }
}
