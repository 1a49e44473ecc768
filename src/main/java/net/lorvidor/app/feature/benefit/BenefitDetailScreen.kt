/*
 * Renders a benefit's detail page in Compose from a view model's state flow plus a one-shot event
 * flow. The main composable reads the latest state and shows at most three dialogs driven by it: a
 * login prompt, a redeem confirmation, and a local usage notice. It then picks loading text, a
 * tappable error, or a scrollable body with a pinned bottom bar. User actions go back to the view
 * model (load, requestRedeem, confirmRedeem, cancelRedeem, toggleFavorite, dismissLoginPrompt),
 * whose new state drives the next recomposition. Private helpers draw the header, image pager,
 * cards, tags, section titles and bottom bar.
 */
package net.lorvidor.app.feature.benefit

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.platform.location.MapLauncher
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.ToastController
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.components.rememberReducedMotion
import net.lorvidor.app.ui.theme.Tokens

/**
 * Page palette shared by the helpers below; DetailShadow has a low alpha byte, so cssShadow draws
 * it as a faint tint rather than a solid color.
 */
private val DetailBg = Color(0xFFF2F2F7L)
private val DetailInk = Color(0xFF14321FL)
private val DetailBody = Color(0xFF4B5B52L)
private val DetailGray = Color(0xFF8E8E93L)
private val DetailShadow = Color(0x0D143223)

/** 优惠详情：浏览无需登录，尚未登录时兑换会弹确认，登录后确认兑换才扣豆生成券码。 */
@Composable
fun BenefitDetailScreen(onBack: () -> Unit, onNavigate: (String) -> Unit, viewModel: BenefitDetailViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED; every
    // later read of state in this function and its click lambdas sees the newest snapshot.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The toast controller comes from a CompositionLocal and is only called inside coroutines
    // launched on scope below.
    val controller = LocalToast.current
    val context = LocalContext.current
    // Coroutines launched here are cancelled when the screen leaves composition, so a pending
    // toast call does not outlive the page.
    val scope = rememberCoroutineScope()
    // Held with remember rather than the view model, so the notice dialog's open flag does not
    // survive activity recreation.
    var showUsageNotice by remember { mutableStateOf(false) }

    // 收集一次性事件：提示 / 返回。
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the collector starts once when the screen enters composition and is
        // not restarted by recomposition. A redemption sends its Toast first and then Back.
        viewModel.events.collect(BenefitDetailEventCollector(controller, onBack))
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
        // The cash part is appended only when cashPrice > 0, and a null card counts as 0. For
        // example, cashPrice 9.9 adds "+ ¥" with Format.fixed(9.9, 2), while cashPrice 0 leaves
        // the points text alone.
        val card = state.card
        val message = if ((card?.cashPrice ?: 0.0) > 0) {
            "${card?.item?.name}\n需要 ${Format.number(card?.pointsPrice ?: 0.0)} 楼豆 + ¥${Format.fixed(card?.cashPrice ?: 0.0, 2)}"
        } else {
            "${card?.item?.name}\n需要 ${Format.number(card?.pointsPrice ?: 0.0)} 楼豆"
        }
        // The dialog stays while state.confirm is true, so confirmRedeem and cancelRedeem must
        // clear that flag in the view model for it to close.
        ConfirmDialog(
            title = "确认兑换",
            message = message,
            onConfirm = { viewModel.confirmRedeem() },
            onDismiss = { viewModel.cancelRedeem() },
        )
    }
    if (showUsageNotice) {
        // Joins validity and useWindow, then each rule item, then instructions, dropping empty
        // strings so no blank lines appear. For example, validity "A", useWindow "", rules ["R1"]
        // and instructions "" give "A\nR1".
        val noticeMessage = listOf(state.validity, state.useWindow)
            .plus(state.ruleItems)
            .plus(state.instructions)
            .filter { it.isNotEmpty() }
            .joinToString("\n")
        // Confirm and dismiss both just clear the local flag; no view model call is made.
        ConfirmDialog(title = "使用须知", message = noticeMessage, confirmText = "我知道了", cancelText = null, onConfirm = { showUsageNotice = false }, onDismiss = { showUsageNotice = false })
    }

    // The header sits outside the scrolling column, so it stays fixed at the top while the body
    // scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DetailBg),
    ) {
        DetailNav(onBack = onBack)
        val card = state.card
        // Branch order matters: loading is checked before error, so a stale error is hidden while
        // reloading. When nothing is loading, there is no error and card is null, only the header
        // is drawn.
        when {
            state.loading -> DetailEmpty("正在加载优惠券...")
            // Tapping the error text retries by calling load again.
            state.error.isNotEmpty() -> DetailEmpty(state.error) { viewModel.load() }
            card != null -> {
                // weight(1f) gives the scroll area only the height left over, which keeps
                // DetailFixbar below it visible at the bottom instead of scrolled away.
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
                        // alignByBaseline on each child puts the large number and the smaller unit
                        // and cash texts on one baseline despite their different font sizes.
                        Row(
                            modifier = Modifier.padding(top = 10.dp),
                            verticalAlignment = Alignment.Bottom,
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Text(text = Format.number(card.pointsPrice), color = Tokens.Colors.green, fontSize = 29.sp, fontWeight = FontWeight.Black, lineHeight = 29.sp, modifier = Modifier.alignByBaseline())
                            // The unit label shortens from 楼豆 to 豆 only when a cash part follows,
                            // which keeps the combined price row compact.
                            Text(text = if (card.cashPrice > 0) "豆" else "楼豆", color = Tokens.Colors.green, fontSize = 15.sp, fontWeight = FontWeight(800), modifier = Modifier.alignByBaseline())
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
                            .background(Tokens.Colors.white)
                            .padding(horizontal = 12.dp, vertical = 11.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f).padding(end = 7.dp)) {
                            Text(text = "适用门店", color = Color(0xFF89938FL), fontSize = 11.5.sp)
                            // Falls back to the provider name when the state carries no store
                            // name.
                            Text(
                                text = state.storeName.ifEmpty { card.providerName },
                                color = Color(0xFF173F35L),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(800),
                                lineHeight = 14.sp * 1.3f,
                                modifier = Modifier.padding(top = 3.dp),
                            )
                            // Shows an empty line when there is no store, because orEmpty turns a
                            // null address into "".
                            Text(text = state.store?.address.orEmpty(), color = Color(0xFF89938FL), fontSize = 11.5.sp, lineHeight = 11.5.sp * 1.35f, modifier = Modifier.padding(top = 2.5.dp))
                        }
                        // 门店导航：交给系统地图应用，无门店或无可用地图时提示。
                        Box(
                            modifier = Modifier
                                .widthIn(min = 77.dp)
                                .height(28.dp)
                                .clip(RoundedCornerShape(8.5.dp))
                                .background(Tokens.Colors.white)
                                .border(1.dp, Tokens.Colors.green, RoundedCornerShape(8.5.dp))
                                .pressClickable {
                                    // The store is read when the click happens, not when the row
                                    // is composed, so the handler uses the latest state.
                                    val store = state.store
                                    if (store == null) {
                                        scope.launch { controller.show("暂无门店地址") }
                                    } else {
                                        // A geo URI with 0,0 plus a q= query asks the map app to
                                        // search the address text rather than use coordinates;
                                        // Uri.encode escapes spaces and non-ASCII characters so
                                        // the query survives parsing.
                                        val uri = Uri.parse("geo:0,0?q=" + Uri.encode(store.address))
                                        // startActivity throws when no installed app handles the
                                        // intent; runCatching turns that failure into a toast
                                        // instead of a crash.
                                        runCatching {
                                            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                        }.onFailure { scope.launch { controller.show("未找到可用的地图应用") } }
                                    }
                                }
                                .padding(horizontal = 8.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = "导航", color = Tokens.Colors.green, fontSize = 12.sp, fontWeight = FontWeight(800))
                        }
                    }
                    // The product card shows when either source has content; with both empty it is
                    // skipped entirely.
                    if (state.productDetailParagraphs.isNotEmpty() || state.instructions.isNotEmpty()) {
                        DetailCard(modifier = Modifier.padding(top = 4.dp)) {
                            RulesTitle("商品详情")
                            // With no product paragraphs, the instructions string becomes the only
                            // paragraph, so the card is never empty once shown.
                            val shopParagraphs = state.productDetailParagraphs.ifEmpty { listOf(state.instructions) }
                            shopParagraphs.forEach { paragraph ->
                                Text(text = paragraph, color = DetailBody, fontSize = 13.5.sp, lineHeight = 13.5.sp * 1.6f, modifier = Modifier.padding(top = 8.dp))
                            }
                        }
                    }
                    // Unlike the product card, the rules card is always drawn, even when ruleItems
                    // is empty, so only its title may appear.
                    DetailCard(modifier = Modifier.padding(top = 12.dp)) {
                        RulesTitle("使用规则")
                        state.ruleItems.forEach { rule ->
                            Row(modifier = Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                                // The top padding drops the 4dp dot to sit roughly level with the
                                // first text line, since the row aligns its children to the top.
                                Box(modifier = Modifier
                                    .padding(top = 6.5.dp)
                                    .size(4.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(Tokens.Colors.green))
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
                        // This weighted empty box takes all the free width and pushes the link to
                        // the right edge, even though the row uses Arrangement.Start.
                        Box(modifier = Modifier.weight(1f))
                        Text(
                            text = "查看使用须知 ›",
                            color = Tokens.Colors.green,
                            fontSize = 14.sp,
                            modifier = Modifier.pressClickable { showUsageNotice = true },
                        )
                    }
                    // The shortfall is pointsPrice minus pointsBalance. For example, a price of
                    // 1500 and a balance of 1200 pass 300 to Format.number.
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
                // Checks run in order, so a reached limit wins over low points. A card that has
                // hit its limit and is also unaffordable shows the limit text, and only affordable
                // cards within the limit show a price.
                val actionText = when {
                    card.limitReached -> "已达到兑换上限"
                    !card.canAfford -> "楼豆不足"
                    card.cashPrice > 0 -> "立即兑换 · ${Format.number(card.pointsPrice)} 楼豆 + ¥${Format.fixed(card.cashPrice, 2)}"
                    else -> "立即兑换 · ${Format.number(card.pointsPrice)} 楼豆"
                }
                // disabled repeats the first two label conditions, so the grey button always
                // matches a blocking label; redeeming blocks taps but keeps the green color.
                DetailFixbar(
                    favorite = state.favorite,
                    label = actionText,
                    disabled = card.limitReached || !card.canAfford,
                    redeeming = state.redeeming,
                    onFavorite = { viewModel.toggleFavorite() },
                    onRedeem = { viewModel.requestRedeem() },
                )
            }
        }
    }
}

// Opens the partner store in a map app, or shows a toast when it has no coordinates.
private fun openStoreMap(
    context: Context,
    scope: CoroutineScope,
    state: State<BenefitDetailState>,
    controller: ToastController
) {
    val store = state.value.store
    if (store != null && store.hasCoordinates) {
        MapLauncher.open(
            context,
            store.latitude!!,
            store.longitude!!,
            store.name.ifEmpty { "合作商家" }
        )
    } else {
        scope.launch { controller.show("附近商家暂未返回地址") }
    }
}

@Composable
private fun DetailNav(onBack: () -> Unit) {
    // statusBarsPadding comes before height, so the 44dp row sits below the status bar inset
    // instead of being squeezed into it.
    Box(
        modifier = Modifier.fillMaxWidth()
            .background(DetailBg.copy(alpha = 0.98f))
            .statusBarsPadding()
            .height(44.dp)
    ) {
        // The 17dp start padding comes before pressClickable, so it is outside the touch area,
        // while the 8dp vertical padding after it enlarges the tap target.
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 17.dp)
                .pressClickable(onClick = onBack)
                .padding(horizontal = 0.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                "‹",
                color = Tokens.Colors.green,
                fontSize = 24.sp,
                lineHeight = 24.sp,
                modifier = Modifier.padding(bottom = 2.dp)
            )
            Text("返回", color = Tokens.Colors.green, fontSize = 16.5.sp, fontWeight = FontWeight(600))
        }
        // Aligned to the Box center, so the title stays centered whatever width the back button
        // takes.
        Text(
            "兑换详情",
            modifier = Modifier.align(Alignment.Center),
            color = Color(0xFF1A1A1A),
            fontSize = 19.5.sp,
            fontWeight = FontWeight(800)
        )
    }
}

@Composable
private fun DetailEmpty(text: String, onClick: (() -> Unit)? = null) {
    // The text is only clickable when onClick is given, which lets the same component serve as
    // passive loading text and as a retry target.
    Text(
        text,
        modifier = Modifier.fillMaxWidth()
            .then(if (onClick == null) Modifier else Modifier.pressClickable(onClick = onClick))
            .padding(horizontal = 18.dp, vertical = 110.dp),
        color = DetailGray,
        fontSize = 15.sp,
        textAlign = TextAlign.Center
    )
}

// Hero banner of the benefit detail screen: a pager over the images with page
// indicators, or a placeholder badge when there are no images.
@Composable
private fun DetailHero(images: List<String>) {
    // cssShadow comes before clip, so the shadow is drawn outside the rounded clip rather than cut
    // off by it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp)
            .cssShadow(Color(0x0F143223), 6.dp, 16.dp, 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(listOf(Color(0xFFEEF6F1), Color(0xFFDBEEE4)))),
        contentAlignment = Alignment.Center
    ) {
        // With no images, a fixed badge replaces the pager so the 220dp banner keeps its height.
        if (images.isEmpty()) {
            Box(
                modifier = Modifier
                    .size(75.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .background(Color(0xFFFFF4DB)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "\u5238",
                    color = Tokens.Colors.gold,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Black
                )
            }
        } else {
            // The page count is read through a lambda, so the pager follows the current list size.
            val pagerState = rememberPagerState(pageCount = { images.size })
            val reducedMotion = rememberReducedMotion()
            // Auto-advance runs only with more than one image and when reduced motion is off; a
            // single image or the reduced-motion setting leaves paging to the user.
            if (images.size > 1 && !reducedMotion) {
                // Advance to the next page every 4 seconds, wrapping around.
                LaunchedEffect(pagerState, images.size) {
                    // Keyed on pagerState and image count, so the loop restarts if the count
                    // changes and is cancelled when the hero leaves composition. With 3 images on
                    // page 2, (2 + 1) % 3 scrolls back to page 0.
                    while (true) {
                        delay(4000L)
                        pagerState.animateScrollToPage((pagerState.currentPage + 1) % images.size)
                    }
                }
            }
            // ContentScale.Fit keeps each whole image visible, letting the gradient show around
            // images whose aspect ratio differs from the banner.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                AsyncImage(
                    model = images[page],
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
            // Indicators are only drawn when there is more than one page to show.
            if (images.size > 1) {
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    // currentPage is read during composition, so the filled dot moves as the pager
                    // settles on a new page, whether by swipe or by the timer.
                    for (index in 0 until images.size) {
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(
                                    if (index == pagerState.currentPage) Color(0xFF000000)
                                    else Color(0x4D000000)
                                )
                        )
                    }
                }
            }
        }
    }
}

// White rounded card with a soft shadow that stacks its content vertically.
@Composable
private fun DetailCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The caller's modifier is applied first, so padding passed in spaces the card from its
    // neighbors and stays outside the shadow and white background.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .cssShadow(color = DetailShadow, offsetY = 5.dp, blur = 14.dp, corner = 15.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(Tokens.Colors.white)
            .padding(horizontal = 15.dp, vertical = 14.dp),
    ) { content() }
}

@Composable
private fun DetailTags(tags: List<String>) {
    // FlowRow wraps tags onto new lines when they overflow the width; an empty list draws no chips
    // but still adds the 9dp top padding.
    @OptIn(ExperimentalLayoutApi::class)
    FlowRow(
        modifier = Modifier.padding(top = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // Each tag becomes a chip with a clipped tinted background and inner padding; tags are
        // drawn in list order.
        tags.forEach { tag ->
            Text(
                tag,
                color = Tokens.Colors.green,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color(0xFFEEF6F1))
                    .padding(horizontal = 7.dp, vertical = 3.5.dp),
            )
        }
    }
}

@Composable
private fun RulesTitle(text: String) {
    // Section header with a small filled circle holding a check mark before the title text, used
    // by the product and rules cards.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Box(
            modifier = Modifier
                .size(16.dp)
                .clip(CircleShape)
                .background(Tokens.Colors.greenLight),
            contentAlignment = Alignment.Center,
        ) { Text("✓", color = Tokens.Colors.green, fontSize = 11.sp, fontWeight = FontWeight.Black, lineHeight = 11.sp) }
        Text(text, color = DetailInk, fontSize = 15.sp, fontWeight = FontWeight(800))
    }
}

// Fixed bottom bar: favorite toggle on the left, redeem button filling the rest.
@Composable
private fun DetailFixbar(
  favorite: Boolean,
  label: String,
  disabled: Boolean,
  redeeming: Boolean,
  onFavorite: () -> Unit,
  onRedeem: () -> Unit,
) {
  // navigationBarsPadding keeps the bar above the system navigation area, because this row is the
  // last child of the screen column.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .navigationBarsPadding()
      .padding(start = 18.dp, top = 6.dp, end = 18.dp, bottom = 14.dp),
    horizontalArrangement = Arrangement.spacedBy(9.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The favorite button only forwards taps; the filled or outline glyph depends on the favorite
    // value passed in.
    Column(
      modifier = Modifier
        .width(46.dp)
        .height(50.dp)
        .clip(RoundedCornerShape(14.dp))
        .background(Tokens.Colors.white)
        .border(1.dp, Color(0xFFE2E6E4), RoundedCornerShape(14.dp))
        .pressClickable(onClick = onFavorite),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Text(if (favorite) "\u2665" else "\u2661", color = DetailGray, fontSize = 21.sp, lineHeight = 21.sp)
      Text("\u6536\u85cf", color = DetailGray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
    // weight(1f) lets the redeem button fill whatever width the 46dp favorite button leaves.
    Row(
      modifier = Modifier
        .weight(1f)
        .height(Tokens.Size.buttonHeight)
        .clip(RoundedCornerShape(Tokens.Radius.button))
        .background(if (disabled) Color(0xFFCFD8D3) else Tokens.Colors.green)
        .pressClickable(enabled = !disabled && !redeeming, onClick = onRedeem)
        .padding(horizontal = 6.dp),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // A small spinner and an 8dp gap go before the label only while redeeming; the label text
      // itself stays the same.
      if (redeeming) {
        CircularProgressIndicator(
          modifier = Modifier.size(16.dp),
          color = Tokens.Colors.white,
          strokeWidth = 2.dp,
        )
        Box(modifier = Modifier.width(8.dp))
      }
      // One line with an ellipsis, so a long label with both points and cash is cut off rather
      // than growing the fixed-height button.
      Text(
        text = label,
        color = Tokens.Colors.white,
        fontSize = Tokens.Type.button,
        fontWeight = FontWeight(800),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
      )
    }
  }
}
