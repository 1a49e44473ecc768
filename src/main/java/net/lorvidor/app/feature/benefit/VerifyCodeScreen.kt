/*
 * Renders the redemption page from VerifyCodeViewModel's state flow: a placeholder while loading,
 * then, once an order exists, the title, usage window row, QR image, per-digit code, validity,
 * refresh countdown, a copyable voucher block and the store block with navigation. The view
 * model's work follows the lifecycle: on resume it refreshes the code if an order is loaded and
 * nothing is loading, and on pause or disposal it stops the timer. The local flag noticeShown
 * opens the notice dialog. Clipboard, toast and map actions run only in click handlers. An error
 * panel under the content retries through refreshCode.
 */
package net.lorvidor.app.feature.benefit

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.lorvidor.app.platform.location.MapLauncher
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.PageColumn
import net.lorvidor.app.ui.components.TopBar
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/**
 * 核销码页：二维码、数字核销码、券码与适用门店。
 */
@Composable
fun VerifyCodeScreen(onBack: () -> Unit, viewModel: VerifyCodeViewModel = hiltViewModel()) {
    // The flow is collected only while the lifecycle is at least STARTED, so state stops updating
    // while the page is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val toast = LocalToast.current
    // Toasts are shown from coroutines launched in this scope, which are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    // This is plain remember, not rememberSaveable, so an open dialog closes when the activity is
    // recreated.
    var noticeShown by remember { mutableStateOf(false) }
    // 回到前台时刷新核销码，离开前台时暂停
    LifecycleResumeEffect(Unit) {
        // The state is read at the moment of resume. The first resume, before any order has
        // loaded, does not refresh, and a resume during loading does not start a second load.
        if (state.order != null && !state.loading) viewModel.refreshCode()
        // This runs on pause and also when the screen leaves composition, so the countdown never
        // keeps ticking off screen.
        onPauseOrDispose { viewModel.stopTimer() }
    }

    // The dialog exists only while the flag is true.
    if (noticeShown) {
        // 有效期、使用时段、使用说明三段拼接，空段跳过
        val notice = listOfNotNull(
            state.validUntil.takeIf { it.isNotEmpty() }?.let { "有效期至 $it" },
            state.order?.useWindowLabel?.takeIf { !it.isNullOrEmpty() },
            state.instructions.takeIf { it.isNotEmpty() },
        ).joinToString("\n")
        // The notice can be an empty string when all three parts are empty. Example: validUntil
        // empty, label "W", instructions "I" gives "W\nI". Both buttons just clear the flag.
        ConfirmDialog(
            title = "使用须知",
            message = notice,
            confirmText = "我知道了",
            cancelText = null,
            onConfirm = { noticeShown = false },
            onCancel = { noticeShown = false },
        )
    }

    // The column fills the whole screen with the page background behind it.
    Column(Modifier.fillMaxSize().background(Tokens.Colors.page)) {
        TopBar(title = "核销码", onBack = onBack)
        PageColumn(horizontalPadding = 24.dp, topPadding = 36.dp, bottomPadding = 30.dp, horizontalAlignment = Alignment.CenterHorizontally) {
            // This is copied to a local val so the null check in the when branch smart-casts it
            // for the content below.
            val order = state.order
            // Loading is checked before the order, so during a reload the whole content is
            // replaced by the placeholder. With no order and no loading, nothing is drawn here,
            // and only the error panel can appear.
            when {
                state.loading -> Text("正在生成安全核销码...", color = Tokens.Colors.gray, fontSize = 14.sp, modifier = Modifier.padding(top = 120.dp))
                order != null -> {
                    Text(order.displayName, fontSize = 19.5.sp, fontWeight = FontWeight(750), color = Tokens.Colors.ink, textAlign = TextAlign.Center, lineHeight = 19.5.sp * 1.35f)
                    // A null or blank providerName falls back to 店员.
                    Text("出示给${order.order.providerName?.takeIf { it.isNotBlank() } ?: "店员"}扫码核销", modifier = Modifier.padding(top = 5.dp), fontSize = 13.5.sp, color = Tokens.Colors.gray)

                    // Tapping anywhere on this row opens the notice dialog.
                    Row(
                        modifier = Modifier
                            .padding(top = 17.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(9.dp))
                            .background(Tokens.Colors.surface)
                            .pressClickable(onClick = { noticeShown = true })
                            .padding(horizontal = 12.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The text is kept to one line and ellipsized, so a long label cannot push
                        // the 使用须知 link out of the row.
                        Text(
                            "${order.useWindowLabel} · 过期自动失效",
                            modifier = Modifier.weight(1f).padding(end = 10.dp),
                            fontSize = 13.sp,
                            color = Color(0xFF4D4D4F),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text("使用须知 ›", fontSize = 13.sp, fontWeight = FontWeight(650), color = Tokens.Colors.green)
                    }

                    Box(
                        modifier = Modifier
                            .padding(top = 14.dp, bottom = 17.dp)
                            .size(195.dp)
                            .clip(RoundedCornerShape(13.dp))
                            .background(Tokens.Colors.white),
                        contentAlignment = Alignment.Center,
                    ) {
                        // This is read into a local val so the null check smart-casts it. Until a
                        // bitmap exists, the 195dp box shows a text placeholder instead.
                        val bmp = state.qrBitmap
                        if (bmp != null) {
                            Image(bitmap = bmp.asImageBitmap(), contentDescription = "核销二维码", modifier = Modifier.fillMaxSize())
                        } else {
                            Text("二维码生成中", fontSize = 13.5.sp, color = Tokens.Colors.gray)
                        }
                    }

                    Text("核销码", fontSize = 15.sp, color = Tokens.Colors.gray)
                    Row(modifier = Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                        // Each character gets its own Text, 12dp apart. For example, "4821" is
                        // drawn as four separate glyph columns.
                        for (ch in state.displayDigits) {
                            Text(ch.toString(), fontSize = 29.sp, fontWeight = FontWeight(800), color = Tokens.Colors.ink, lineHeight = 29.sp)
                        }
                    }
                    // An empty validUntil is shown as 长期有效 rather than as a date.
                    val validText = if (state.validUntil.isEmpty()) "长期有效" else "有效期至 ${state.validUntil}"
                    Text(validText, modifier = Modifier.padding(top = 21.dp), fontSize = 13.5.sp, color = Tokens.Colors.gray)
                    // The countdown value comes from the view model's timer. Because the timer is
                    // stopped on pause, the number freezes while the page is in the background.
                    Text("动态二维码 ${state.countdown} 秒后刷新", modifier = Modifier.padding(top = 6.dp), fontSize = 12.sp, color = Tokens.Colors.grayLight)

                    // 券码块：点击复制券码
                    Row(
                        modifier = Modifier
                            .padding(top = 14.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(9.dp))
                            .background(Color(0xFFF7FAF8))
                            .border(0.5.dp, Color(0xFFE5ECE8), RoundedCornerShape(9.dp))
                            .pressClickable(onClick = {
                                if (state.voucherCode.isNotEmpty()) {
                                    // If the clipboard service is unavailable, the safe call skips
                                    // the copy. An empty voucher code never reaches this point
                                    // because of the check above.
                                    val cb = context.getSystemService(ClipboardManager::class.java)
                                    cb?.setPrimaryClip(ClipData.newPlainText("券码", state.voucherCode))
                                    scope.launch { toast.showToast("券码已复制") }
                                }
                            })
                            .padding(horizontal = 12.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The weight makes the code column take the free width, so 复制 stays at the
                        // right edge.
                        Column(Modifier.weight(1f).padding(end = 10.dp)) {
                            Text("券码（查询凭证）", fontSize = 11.5.sp, color = Color(0xFF89938F))
                            Text(
                                state.voucherCode,
                                modifier = Modifier.padding(top = 4.dp),
                                fontSize = 14.sp, fontWeight = FontWeight(750), color = Color(0xFF173F35),
                            )
                        }
                        Text("复制", fontSize = 12.5.sp, fontWeight = FontWeight.Bold, color = Tokens.Colors.green)
                    }

                    // 适用门店：门店名 + 地址，点"导航"打开地图；没坐标时给出提示。
                    val store = state.store
                    // Unlike the voucher row, this row itself is not clickable. Only the 导航 button
                    // inside it reacts to taps.
                    Row(
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color(0xFFF7FAF8))
                            .padding(horizontal = 11.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f).padding(end = 7.dp)) {
                            Text("适用门店", fontSize = 11.5.sp, color = Color(0xFF89938F))
                            // The name falls back from storeName to providerName to 权益提供方,
                            // skipping blank values. For example, storeName " " with providerName
                            // "A" shows "A".
                            val storeName = order.order.storeName?.takeIf { it.isNotBlank() }
                                ?: order.order.providerName?.takeIf { it.isNotBlank() } ?: "权益提供方"
                            Text(storeName, modifier = Modifier.padding(top = 3.dp), fontSize = 13.5.sp, fontWeight = FontWeight(800), color = Color(0xFF173F35), lineHeight = 13.5.sp * 1.3f)
                            // A null store still keeps this line, drawn as an empty text.
                            Text(store?.address ?: "", modifier = Modifier.padding(top = 2.5.dp), fontSize = 11.5.sp, color = Color(0xFF89938F), lineHeight = 11.5.sp * 1.35f)
                        }
                        Box(
                            modifier = Modifier
                                .widthIn(min = 74.dp)
                                .height(27.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Tokens.Colors.white)
                                .border(1.dp, Color(0xFF1F7A68), RoundedCornerShape(8.dp))
                                .pressClickable(onClick = {
                                    if (store != null && store.hasCoordinates) {
                                        // The !! assertions depend on hasCoordinates meaning both
                                        // latitude and longitude are set. If that ever differs,
                                        // this click throws.
                                        MapLauncher.open(
                                            context, store.latitude!!, store.longitude!!, store.name
                                        )
                                    } else {
                                        // This message covers both a missing store and a store
                                        // without coordinates.
                                        scope.launch { toast.showToast("导航不可用") }
                                    }
                                })
                                .padding(horizontal = 8.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("导航", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1F7A68))
                        }
                    }
                }
                else -> {}
            }
            // 错误面板，可重新加载
            if (state.error.isNotEmpty() && !state.loading) {
                // The panel sits below whatever content is drawn and does not depend on the order,
                // so an error can show with or without an order. It is hidden while loading.
                Column(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFFFFF1F0))
                        .padding(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(state.error, fontSize = 13.5.sp, color = Tokens.Colors.red, textAlign = TextAlign.Center)
                    Box(
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .fillMaxWidth()
                            .heightIn(min = 36.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .background(Tokens.Colors.green)
                            .pressClickable(onClick = viewModel::refreshCode),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("重新加载", fontSize = 13.5.sp, color = Tokens.Colors.white)
                    }
                }
            }
        }
    }
}
