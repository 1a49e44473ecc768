/*
 * Builds two pieces of shared UI: a centered confirm dialog, and a toast system built on the
 * Material3 snackbar host. The dialog reads four resolved parameters: message, dismissText,
 * onCancel and danger. By default each of them falls back to its alias: content, cancelText,
 * onDismiss, and accent (which itself falls back to confirmColor). For toasts, ToastController and
 * ToastHost must be given the same SnackbarHostState: show() pushes messages into that state, and
 * ToastHost draws whatever it holds. LocalToast has to be provided with a controller before any
 * composable reads it.
 */
package net.lorvidor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import net.lorvidor.app.ui.theme.Tokens

/**
 * 居中确认弹窗：title 为空时不显示标题；content 为正文文案。
 *
 * `cancelText = null` 表示**单按钮**模式（只渲染确认按钮）。
 */
@Composable
fun ConfirmDialog(
    title: String,
    content: String? = null,
    confirmText: String = "确定",
    cancelText: String? = "取消",
    confirmColor: Color = Tokens.Colors.primary,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit = {},
    message: String? = content,
    dismissText: String? = cancelText,
    onCancel: () -> Unit = onDismiss,
    accent: Color = confirmColor,
    danger: Color = accent,
) {
    // A back press or an outside tap calls onCancel, the same callback as the cancel button.
    Dialog(onDismissRequest = onCancel) {
        // widthIn caps the card at 320dp, and fillMaxWidth then takes the available width up to
        // that cap; clip comes before background so the white fill follows the rounded corners.
        Column(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Tokens.Colors.white),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Text area: the 28dp top inset is larger than the 24dp on the other sides.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 24.dp,
                        top = 28.dp,
                        end = 24.dp,
                        bottom = 24.dp,
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // An empty title renders no heading, and this also changes how the message below
                // is styled.
                if (title.isNotEmpty()) {
                    Text(
                        text = title,
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        color = Tokens.Colors.ink,
                        textAlign = TextAlign.Center,
                    )
                }
                // With title "" and message "X", the message is ink with no top gap; with title
                // "T", it is gray with a 10dp gap. An explicit message argument wins over content.
                if (!message.isNullOrEmpty()) {
                    // The line height is 15sp × 1.5 = 22.5sp, which keeps multi-line centered text
                    // readable.
                    Text(
                        text = message,
                        fontSize = 15.sp,
                        color = if (title.isNotEmpty()) Tokens.Colors.gray else Tokens.Colors.ink,
                        textAlign = TextAlign.Center,
                        lineHeight = 15.sp * 1.5f,
                        modifier = Modifier.padding(top = if (title.isNotEmpty()) 10.dp else 0.dp),
                    )
                }
            }
            // Separates the text area from the fixed-height button row.
            Divider()
            // The row is fixed at 52dp, and each button box fills that height, so the whole strip
            // is the touch target.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
            ) {
                // A null dismissText drops both the cancel box and the 0.5dp separator, so the
                // weight-1 confirm box fills the whole row.
                if (dismissText != null) {
                    // With weight 1f, this box and the confirm box split the width left after the
                    // 0.5dp separator equally.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(onClick = onCancel),
                        contentAlignment = Alignment.Center,
                    ) {
                        // dismissText is smart-cast to non-null inside this branch.
                        Text(
                            text = dismissText,
                            fontSize = 17.sp,
                            fontWeight = FontWeight(600),
                            color = Tokens.Colors.ink,
                        )
                    }
                    // Vertical hairline between the two buttons.
                    Box(
                        modifier = Modifier
                            .width(0.5.dp)
                            .fillMaxHeight()
                            .background(Tokens.Colors.line),
                    )
                }
                // The confirm button is always rendered.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable(onClick = onConfirm),
                    contentAlignment = Alignment.Center,
                ) {
                    // The label uses danger, which defaults through accent to confirmColor, so
                    // setting any one of the three tints it, with danger taking precedence.
                    Text(
                        text = confirmText,
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        color = danger,
                    )
                }
            }
        }
    }
}

/** 当前组合树中的 ToastController；未提供时读取会抛出异常。 */
val LocalToast: ProvidableCompositionLocal<ToastController> =
    compositionLocalOf { error("ToastController not provided") }

/** Shows each message on [host] at once, replacing the one on screen; the caller never waits. */
class ToastController(private val host: SnackbarHostState, private val scope: CoroutineScope = MainScope()) {
    /**
     * Each call starts its own coroutine and returns at once. showSnackbar suspends until its
     * snackbar leaves, and calls on one host state queue behind each other. Dismissing the current
     * snackbar first lets the newest message appear without waiting for the old one to time out.
     */
    fun show(message: String) {
        scope.launch { host.currentSnackbarData?.dismiss(); host.showSnackbar(message) }
    }
    /**
     * Lets a controller be called like a function, e.g. toast("Saved").
     */
    operator fun invoke(message: String) = show(message)
    /**
     * Same behaviour as show, under a second name.
     */
    fun showToast(message: String) = show(message)
}

/**
 * 全局 Toast：基于 Compose Material3 SnackbarHost。
 * 调用方持有 SnackbarHostState。
 */
@Composable
fun ToastHost(state: SnackbarHostState, modifier: Modifier = Modifier) {
    // The box fills the whole area and centers its content, so toasts appear mid-screen, inset
    // 48dp from each side.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 48.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Custom snackbar slot. The rounded, 85%-opaque ink fill comes from the modifier, and the
        // container is transparent so the Snackbar's own surface does not paint over that shape.
        SnackbarHost(state) { data: SnackbarData ->
            Snackbar(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(Tokens.Colors.ink.copy(alpha = 0.85f))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                actionContentColor = Tokens.Colors.white,
                containerColor = Color.Transparent,
                contentColor = Tokens.Colors.white,
            ) {
                // Only the message text is drawn; any action label in data.visuals is not
                // rendered.
                Text(
                    text = data.visuals.message,
                    fontSize = 15.sp,
                    color = Tokens.Colors.white,
                )
            }
        }
    }
}
