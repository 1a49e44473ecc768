package net.lorvidor.app.feature.benefit

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

private val DetailBg = Color(0xFFF2F2F7L)
private val DetailInk = Color(0xFF14321FL)
private val DetailBody = Color(0xFF4B5B52L)
private val DetailGray = Color(0xFF8E8E93L)
/**
 * The alpha byte 0x0D gives roughly 5% opacity for a faint card shadow.
 */
private val DetailShadow = Color(0x0D143223)

/** 优惠详情：浏览无需登录，尚未登录时兑换会弹确认，登录后确认兑换才扣豆生成券码。 */
@Composable
fun BenefitDetailScreen(onBack: () -> Unit, onNavigate: (String) -> Unit, viewModel: BenefitDetailViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val controller = LocalToast.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Held only in this composable, not in the ViewModel, so it is not kept in the ViewModel's
    // state.
    var showUsageNotice by remember { mutableStateOf(false) }

    // 收集一次性事件：兑换成功提示并返回 / 错误只提示。
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the collector starts once when the screen enters composition and is
        // not restarted by recomposition. A Redeemed event shows the toast first and then leaves
        // the screen.
        viewModel.events.collect { event ->
            when (event) {
                is BenefitDetailEvent.Redeemed -> {
                    controller.show("兑换成功，可在「我的 - 福利页」查看券码")
                    onBack()
                }
                is BenefitDetailEvent.Error -> controller.show(event.message)
            }
        }
    }

    // 尚未登录时点击兑换：弹确认，确认后跳登录页。
    state.loginPrompt?.let { prompt ->
        ConfirmDialog(
            title = prompt,
            message = "浏览优惠券详情无需登录，登录后才可以兑换并保存券码。",
            confirmText = "去登录",
            cancelText = "继续浏览",
            onConfirm = {
                viewModel.dismissLoginPrompt()
                onNavigate(Routes.login())
            },
            onDismiss = { viewModel.dismissLoginPrompt() },
        )
    }

    // 登录态下兑换前的二次确认。
    if (state.confirm) {
        val card = state.card
        // A null card falls back to 0.0, so the cash part is left out. Cash is shown with two
        // decimals, for example 1200 points plus 9.9 reads "1200 楼豆 + ¥9.90".
        val message = if ((card?.cashPrice ?: 0.0) > 0) {
            "${card?.item?.name}\n需要 ${Format.number(card?.pointsPrice ?: 0.0)} 楼豆 + ¥${Format.fixed(card?.cashPrice ?: 0.0, 2)}"
        } else {
            "${card?.item?.name}\n需要 ${Format.number(card?.pointsPrice ?: 0.0)} 楼豆"
        }
        ConfirmDialog(
            title = "确认兑换",
            message = message,
            onConfirm = { viewModel.confirmRedeem() },
            onDismiss = { viewModel.cancelRedeem() },
        )
    }
    if (showUsageNotice) {
        // Order is validity, use window, rule items, then instructions. Empty strings are dropped
        // so the dialog has no blank lines. For example, an empty validity means the text starts
        // with the use window.
        val noticeMessage = listOf(state.validity, state.useWindow)
            .plus(state.ruleItems)
            .plus(state.instructions)
            .filter { it.isNotEmpty() }
            .joinToString("\n")
        // Both the button and dismissal only clear the local flag; nothing is sent to the
        // ViewModel.
        ConfirmDialog(title = "使用须知", message = noticeMessage, confirmText = "我知道了", cancelText = null, onConfirm = { showUsageNotice = false }, onDismiss = { showUsageNotice = false })
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DetailBg),
    ) {
        DetailNav(onBack = onBack)
        val card = state.card
        // Branch order matters: loading wins over error, and error wins over content. If none of
        // them hold, with no card and no error, only the nav bar is drawn.
        when {
            state.loading -> DetailEmpty("正在加载优惠券...")
            // The error view offers a retry that reloads the whole detail.
            state.error.isNotEmpty() -> DetailEmpty(state.error) { viewModel.load() }
            card != null -> {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(start = 18.dp, top = 9.dp, end = 18.dp, bottom = 12.dp),
                ) {
                    DetailHero(card.imageUrls)
                    DetailCard(modifier = Modifier.padding(top = 12.dp)) {
                        Text(text = card.item.name, color = DetailInk, fontSize = 19.5.sp, fontWeight = FontWeight.Black, lineHeight = 19.5.sp * 1.3f)
                        Text(text = card.providerName, color = DetailGray, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
                        Row(
                            modifier = Modifier.padding(top = 10.dp),
                            verticalAlignment = Alignment.Bottom,
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Text(text = Format.number(card.pointsPrice), color = Tokens.Colors.Green, fontSize = 29.sp, fontWeight = FontWeight.Black, lineHeight = 29.sp, modifier = Modifier.alignByBaseline())
                            // When a cash part follows, the unit is shortened to "豆" before the "+
                            // ¥" amount. With no cash it reads "楼豆".
                            Text(text = if (card.cashPrice > 0) "豆" else "楼豆", color = Tokens.Colors.Green, fontSize = 15.sp, fontWeight = FontWeight(800), modifier = Modifier.alignByBaseline())
                            if (card.cashPrice > 0) {
                                Text(text = "+", color = DetailGray, fontSize = 16.5.sp, fontWeight = FontWeight(800), modifier = Modifier.padding(start = 2.dp).alignByBaseline())
                                Text(text = "¥${Format.fixed(card.cashPrice, 2)}", color = Color(0xFFB8860BL), fontSize = 21.sp, fontWeight = FontWeight.Black, modifier = Modifier.alignByBaseline())
                            }
                        }
                        DetailTags(state.tags)
                        Text(text = state.stockLabel, color = DetailGray, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
                    }
                    Row(
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .fillMaxWidth()
                            .cssShadow(DetailShadow, 4.dp, 10.dp, 12.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Tokens.Colors.White)
                            .padding(horizontal = 12.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f).padding(end = 7.dp)) {
                            Text(text = "适用门店", color = Color(0xFF89938FL), fontSize = 11.5.sp)
                            Text(
                                text = state.storeName.ifEmpty { card.providerName },
                                color = Color(0xFF173F35L),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(800),
                                lineHeight = 14.sp * 1.3f,
                                modifier = Modifier.padding(top = 3.dp),
                            )
                            // With no store this line renders as empty text rather than being
                            // removed.
                            Text(text = state.store?.address.orEmpty(), color = Color(0xFF89938FL), fontSize = 11.5.sp, lineHeight = 11.5.sp * 1.35f, modifier = Modifier.padding(top = 2.5.dp))
                        }
                        // 门店导航：交给系统地图应用，无门店或无可用地图时提示。
                        Box(
                            modifier = Modifier
                                .widthIn(min = 77.dp)
                                .height(28.dp)
                                .clip(RoundedCornerShape(8.5.dp))
                                .background(Tokens.Colors.White)
                                .border(1.dp, Tokens.Colors.Green, RoundedCornerShape(8.5.dp))
                                .pressClickable {
                                    val store = state.store
                                    if (store == null) {
                                        // The toast is shown from the remembered coroutine scope,
                                        // since this click handler is not itself running in a
                                        // coroutine.
                                        scope.launch { controller.show("暂无门店地址") }
                                    } else {
                                        // The geo URI with 0,0 coordinates and a q parameter asks
                                        // the map app to search for the address text. Uri.encode
                                        // escapes spaces and reserved characters so the address
                                        // stays inside the query value.
                                        val uri = Uri.parse("geo:0,0?q=" + Uri.encode(store.address))
                                        runCatching {
                                            // NEW_TASK is added because LocalContext may not be an
                                            // Activity. runCatching turns a failed start, such as
                                            // no app handling the geo intent, into the toast
                                            // below.
                                            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                        }.onFailure { scope.launch { controller.show("未找到可用的地图应用") } }
                                    }
                                }
                                .padding(horizontal = 8.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = "导航", color = Tokens.Colors.Green, fontSize = 12.sp, fontWeight = FontWeight(800))
                        }
                    }
                    // The section appears if either source has text.
                    if (state.productDetailParagraphs.isNotEmpty() || state.instructions.isNotEmpty()) {
                        DetailCard(modifier = Modifier.padding(top = 4.dp)) {
                            RulesTitle("商品详情")
                            // With no product paragraphs, the instructions are shown as one
                            // paragraph.
                            val shopParagraphs = state.productDetailParagraphs.ifEmpty { listOf(state.instructions) }
                            shopParagraphs.forEach { paragraph ->
                                Text(text = paragraph, color = DetailBody, fontSize = 13.5.sp, lineHeight = 13.5.sp * 1.6f, modifier = Modifier.padding(top = 8.dp))
                            }
                        }
                    }
                    DetailCard(modifier = Modifier.padding(top = 12.dp)) {
                        RulesTitle("使用规则")
                        state.ruleItems.forEach { rule ->
                            Row(modifier = Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                                Box(modifier = Modifier
                                    .padding(top = 6.5.dp)
                                    .size(4.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(Tokens.Colors.Green))
                                Text(text = rule, color = DetailBody, fontSize = 13.5.sp, lineHeight = 13.5.sp * 1.5f)
                            }
                        }
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 4.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // This weighted empty box pushes the link to the right edge of the row.
                        Box(modifier = Modifier.weight(1f))
                        Text(
                            text = "查看使用须知 ›",
                            color = Tokens.Colors.Green,
                            fontSize = 14.sp,
                            modifier = Modifier.pressClickable { showUsageNotice = true },
                        )
                    }
                    // The shortfall is price minus balance, for example 500 − 320 = 180 楼豆.
                    if (!card.canAfford) {
                        Text(
                            text = "还差 ${Format.number(card.pointsPrice - state.pointsBalance)} 楼豆，继续爬楼攒豆",
                            color = DetailGray,
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 11.dp),
                        )
                    }
                }
                // The limit check comes before affordability, so a user who is both at the limit
                // and short of points sees the limit text.
                val actionText = when {
                    card.limitReached -> "已达到兑换上限"
                    !card.canAfford -> "楼豆不足"
                    card.cashPrice > 0 -> "立即兑换 · ${Format.number(card.pointsPrice)} 楼豆 + ¥${Format.fixed(card.cashPrice, 2)}"
                    else -> "立即兑换 · ${Format.number(card.pointsPrice)} 楼豆"
                }
                DetailFixbar(
                    favorite = state.favorite,
                    actionText = actionText,
                    disabled = card.limitReached || !card.canAfford,
                    redeeming = state.redeeming,
                    onFavorite = { viewModel.toggleFavorite() },
                    onRedeem = { viewModel.requestRedeem() },
                )
            }
        }
    }
}
