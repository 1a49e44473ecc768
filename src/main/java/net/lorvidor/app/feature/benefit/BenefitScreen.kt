/*
 * Renders the points mall screen from a BenefitViewModel. State arrives as a lifecycle-aware
 * State<BenefitState>, and every tap goes back to the model as a method call, so the UI keeps no
 * state of its own beyond scroll positions. Three nullable state fields drive optional overlays:
 * the login prompt, the redeem confirmation and the filter sheet. Below the overlays sits one
 * LazyColumn of header items followed by rows of two cards. Item helpers receive the State wrapper
 * rather than a snapshot and read state.value where they run. The bottom sheet picks its body from
 * the open filter key: "scope", "city", "sort" or "distance".
 */
package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.TopBar
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/**
 * These colors are shared by the mall page and its sheets. MallBg fills the whole screen, and
 * MallInk and MallSubtle are reused for titles and muted text in the cards, the sheets and the
 * empty message.
 */
private val MallBg = Color(0xFFF2F2F7)
private val MallInk = Color(0xFF14321F)
private val MallSubtle = Color(0xFF8E8E93)
private val SheetText = Color(0xFF4F5E56)
private val SheetLine = Color(0xFFEDF0EE)
/**
 * This tint marks the active choice in the option sheets and the building list, and it also fills
 * the location status card, so "selected" looks the same everywhere.
 */
private val SheetActiveBg = Color(0xFFE8F5EE)

/**
 * Entry composable. The model defaults to the Hilt-provided ViewModel, and navigation is handed to
 * the caller as route strings, such as Routes.login() or "points".
 */
@Composable
fun BenefitScreen(onNavigate: (String) -> Unit, model: BenefitViewModel = hiltViewModel()) {
    // The State object is kept alongside the delegated value so that item helpers and
    // openPointsDetail can be given the wrapper and read the latest value when they run or are
    // tapped, not a copy captured at this composition.
    val screenState = model.state.collectAsStateWithLifecycle()
    val state by screenState
    val toast = LocalToast.current
    // 页面可见时通知 ViewModel
    LifecycleResumeEffect(Unit) {
        // This runs on every resume, not only the first composition, so returning from login or
        // another page calls onShow again. Nothing needs undoing on pause, which is why the
        // onPauseOrDispose block is empty.
        model.onShow()
        onPauseOrDispose { }
    }
    // 一次性事件交给 Toast 展示
    LaunchedEffect(Unit) { model.events.collect(ToastEventCollector(toast)) }
    // 登录提示弹窗
    state.loginPrompt?.let { copy ->
        ConfirmDialog(
            title = copy,
            message = "浏览商城和查看规则无需登录，登录后可保存楼豆、优惠券和爬楼记录。",
            confirmText = "去登录",
            dismissText = "继续浏览",
            onConfirm = {
                model.dismissLoginPrompt()
                onNavigate(Routes.login())
            },
            onDismiss = { model.dismissLoginPrompt() },
        )
    }
    // 兑换确认弹窗
    state.confirmItem?.let { pending ->
        ConfirmDialog(
            title = "确认兑换",
            message = "${pending.item.name}\n${Format.number(pending.pointsPrice)} 楼豆 · ${pending.validityLabel}\n${pending.useWindowLabel}",
            onConfirm = { model.confirmRedeem() },
            onDismiss = { model.cancelRedeem() },
        )
    }
    // 筛选底部面板
    state.filterSheet?.let { dimension ->
        ModalBottomSheet(
            onDismissRequest = { model.openFilter(null) },
            shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp),
            containerColor = Tokens.Colors.white,
            scrimColor = Color(0x6B000000),
            dragHandle = null,
        ) {
            // FilterSheet is a ColumnScope extension, so it is called inside the sheet content.
            // Because it receives the wrapper, the sheet body follows state changes such as each
            // typed keyword character.
            FilterSheet(filter = dimension, model = model, state = screenState)
        }
    }
    // 整屏一个 LazyColumn 单滚动:头部/搜索框/楼豆栏/分类/商品列表纵向排列,背景 #F2F2F7
    Column(modifier = Modifier.fillMaxSize().background(MallBg)) {
        // The top bar sits outside the LazyColumn, so it stays fixed while everything below it
        // scrolls together.
        TopBar("综合积分商城", null)
        // The 18dp horizontal content padding applies to every item, including the card rows, so
        // the banners, pills and cards all share the same side margins.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 18.dp, top = 9.dp, end = 18.dp, bottom = 14.dp),
        ) {
            // The error banner is inserted only while state.error is non-empty, where an empty
            // string means no error. When it is present, every later item moves down by one slot.
            if (state.error.isNotEmpty()) item { ErrorItem(model = model, state = screenState) }
            item { LocationItem(model = model, state = screenState) }
            // 搜索框:点击打开 scope 筛选面板
            item { SearchEntry(onClick = { model.openFilter("scope") }) }
            // 楼豆栏
            item {
                // The balance is formatted before it reaches BeanBar. The detail tap goes through
                // openPointsDetail, which checks login from screenState at tap time.
                BeanBar(
                    balance = Format.number(state.pointsBalance),
                    onDetail = { openPointsDetail(onNavigate, model, screenState) },
                )
            }
            // 分类
            item { CategoryItem(model = model, state = screenState) }
            // 附近标题
            item { NearbyTitle(state.nearbyLocated) }
            // 商品区标题
            item { sortAndDistanceItem(model, screenState, this) }
            // The loading placeholder replaces the list only when items is still empty, so a
            // reload with cards already present keeps the current list on screen. The check looks
            // at items, while the next branch looks at filteredItems. When items exist but the
            // filters leave none, the empty message shows even during loading.
            if (state.loading && state.items.isEmpty()) {
                // 初载占位
                item(content = benefitLoadingItem)
            } else if (state.filteredItems.isNotEmpty()) {
                // This spacer separates the section title from the first row of cards.
                item(content = benefitSpacerItem)
                // 每 2 个商品一行,以行首商品 id 作 key
                val rows = state.filteredItems.chunked(2)
                // With five filtered cards, chunked(2) gives the rows [1,2], [3,4] and [5], keyed
                // by the ids of cards 1, 3 and 5. When filtering changes which card leads a row,
                // that row gets a new key.
                items(rows, key = { row -> row.first().id }) { row ->
                    BenefitRow(row, onNavigate = onNavigate)
                }
            } else {
                // This branch is reached once the first load is over, or whenever items is
                // non-empty, and no card passes the current filters.
                item(content = benefitFilterEmptyItem)
            }
        }
    }
}

// Right-aligned row with the sort and distance filter pills.
@Composable
private fun sortAndDistanceItem(
    model: BenefitViewModel,
    localState: State<BenefitState>,
    scope: LazyItemScope
) {
    // The pills are pushed to the right edge by Arrangement.spacedBy with Alignment.End and keep a
    // 6dp gap between them.
    scope.apply {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 26.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This shows the chosen sort's label. It falls back to "综合" when nearbySort is
            // "default", even if an option with that key exists, and also when the key matches no
            // option at all.
            val sortLabel = BenefitPresentation.sortOptions.firstOrNull {
                it.first != "default" && it.first == benefitStateOf(localState).nearbySort }?.second ?: "综合"
            // Keying remember on model keeps the same lambda instance across recompositions, so
            // FilterPill receives a stable onClick while the state changes around it.
            val openSort = remember(model) {
                { model.openFilter("sort") }
            }
            FilterPill(sortLabel, openSort)
            // A distance of zero or less shows the plain "距离" label, while 500 would show "500m内".
            val distanceLabel = if (benefitStateOf(localState).nearbyDistance <= 0) "距离" else "${benefitStateOf(localState).nearbyDistance}m内"

            val openDistance = remember(model) {
                { model.openFilter("distance") }
            }
            FilterPill(distanceLabel, openDistance)

        }
    }
}

/**
 * This is a full-width tappable row. The arrow is appended inside the same annotated string as the
 * label, so a label too long for one line ellipsizes and hides the arrow with it.
 */
@Composable
private fun LocationBar(label: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 29.dp)
            .pressClickable(onClick = onClick)
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("⌖", color = Tokens.Colors.greenMuted, fontSize = 16.5.sp, lineHeight = 16.5.sp)
        Text(
            text = buildAnnotatedString {
                append(label)
                withStyle(SpanStyle(color = Tokens.Colors.greenMuted, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)) { append(" ›") }
            },
            modifier = Modifier.weight(1f),
            color = Color(0xFF314039),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * This looks like a search field but takes no text input. It is only a tap target, and the real
 * keyword field lives in the scope sheet. Clipping with a 999dp radius before the background and
 * border makes a full capsule at any height.
 */
@Composable
private fun SearchEntry(onClick: () -> Unit) = Row(
    Modifier
        .padding(top = 9.dp)
        .fillMaxWidth()
        .heightIn(min = 38.dp)
        .clip(RoundedCornerShape(999.dp))
        .background(Tokens.Colors.white)
        .border(1.dp, Color(0xFFDDE5E0), RoundedCornerShape(999.dp))
        .pressClickable(onClick = onClick)
        .padding(horizontal = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    Text("⌕", color = Color(0xFF718078), fontSize = 16.sp, lineHeight = 16.sp)
    Text("搜商家 / 权益 / 楼宇", color = Color(0xFF8A958F), fontSize = 13.5.sp)
}

/**
 * The shadow is applied before the clip, so it draws outside the rounded gradient box instead of
 * being cut off by it.
 */
@Composable
private fun BeanBar(balance: String, onDetail: () -> Unit) = Row(
    Modifier
        .padding(top = 9.dp)
        .fillMaxWidth()
        .cssShadow(Color(0x33145032), 8.dp, 18.dp, 16.dp)
        .heightIn(min = 59.dp)
        .clip(RoundedCornerShape(16.dp))
        .background(Brush.linearGradient(listOf(Tokens.Colors.green, Color(0xFF155230))))
        .padding(horizontal = 15.dp, vertical = 12.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
) {
    // Weight 1 lets the label and balance column take all spare width, which pushes the detail
    // chip to the right edge.
    Column(Modifier.weight(1f)) {
        Text("我的楼豆", color = Tokens.Colors.white.copy(alpha = 0.85f), fontSize = 13.sp)
        Text(balance, color = Tokens.Colors.white, fontSize = 22.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(top = 1.dp), lineHeight = 22.sp * 1.05f)
    }
    // Only this chip is clickable, not the whole bar. Its clip comes before the background, so the
    // translucent fill is capsule-shaped, and the padding after pressClickable makes the full chip
    // respond to taps.
    Text(
        "明细 ›",
        color = Tokens.Colors.white,
        fontSize = 13.5.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Tokens.Colors.white.copy(alpha = 0.16f))
            .pressClickable(onClick = onDetail)
            .padding(horizontal = 11.dp, vertical = 6.dp),
    )
}

/**
 * The chips come from BenefitPresentation.categories as key/label pairs. A chip is highlighted
 * when its key equals active, and a tap reports the key rather than the label. If active matches
 * no key, no chip is highlighted.
 */
@Composable
private fun CategoryRow(active: String, onSelect: (String) -> Unit) {
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        contentPadding = PaddingValues(start = 0.dp, end = 9.dp, top = 0.dp, bottom = 0.dp),
    ) {
        items(BenefitPresentation.categories) { (key, label) ->
            val selected = active == key
            Box(
                modifier = Modifier
                    .height(35.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (selected) Tokens.Colors.green else Color.Transparent)
                    .pressClickable(haptic = false, onClick = { onSelect(key) })
                    .padding(horizontal = 10.dp, vertical = 0.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    label,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (selected) Tokens.Colors.white else Color(0xFF5D6878),
                )
            }
        }
    }
}

@Composable
private fun NearbyTitle(located: Boolean) {
    // This is the section header above the cards. The located flag only switches the subtitle
    // wording.
    Row(
        modifier = Modifier
            .padding(start = 0.dp, end = 0.dp, top = 11.dp, bottom = 0.dp)
            .fillMaxWidth()
            .heightIn(min = 27.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // 绿色短竖条
        Box(
            modifier = Modifier
                .width(3.5.dp)
                .height(15.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Tokens.Colors.green),
        )
        Text("附近权益", fontSize = 14.5.sp, fontWeight = FontWeight(800), color = MallInk)
        Text(
            if (located) "按当前位置推荐" else "定位后自动推荐",
            modifier = Modifier.padding(start = 2.dp, end = 0.dp, top = 0.dp, bottom = 0.dp),
            fontSize = 11.sp,
            color = Color(0xFF9AA59F),
        )
    }
}

/** 分类胶囊：外层 border 描边。 */
@Composable
private fun FilterPill(text: String, onClick: () -> Unit) {
    // This pill is used for the sort and distance pills. The border comes after the background, so
    // the outline draws over the white fill. The padding sits after pressClickable, so the whole
    // capsule is the tap area.
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Tokens.Colors.white)
            .border(1.dp, Color(0xFFE0E8E3), RoundedCornerShape(999.dp))
            .pressClickable(onClick = onClick)
            .padding(horizontal = 9.dp, vertical = 4.5.dp),
        fontSize = 11.5.sp,
        color = Color(0xFF596A61),
    )
}

@Composable
fun MallEmpty(text: String) {
    // The text is centered and muted, and the 75dp vertical padding keeps an empty result from
    // collapsing the list area.
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 75.dp),
        fontSize = 14.sp,
        color = MallSubtle,
        textAlign = TextAlign.Center,
    )
}

// —— 权益卡片：浅渐变媒体区 + 模式角标 + 双货币价 ——
@Composable
fun GoodsCard(card: BenefitCard, modifier: Modifier, onClick: () -> Unit) {
    // The caller's modifier comes first, so the caller sets the card's size. The shadow precedes
    // the clip and stays outside the rounded white card, and the whole card is a single tap
    // target.
    Column(
        modifier
            .cssShadow(Color(0x0F143223), 5.dp, 13.dp, 15.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(Tokens.Colors.white)
            .pressClickable(onClick = onClick)
    ) {
        Box(
            Modifier.fillMaxWidth().height(120.dp)
                .background(Brush.linearGradient(listOf(Color(0xFFEEF6F1), Color(0xFFDFEEE6)))),
            contentAlignment = Alignment.Center
        ) {
            // Only the first image URL is shown. An empty list falls back to the "券" text stamp,
            // centered in the gradient box.
            val src = card.imageUrls.firstOrNull()
            if (src != null) {
                AsyncImage(src, card.item.name, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            } else {
                // 无配图：居中品牌券章（低饱和绿）
                Text(
                    "券", color = Tokens.Colors.green.copy(alpha = 0.55f),
                    fontSize = 32.sp, fontWeight = FontWeight(800),
                )
            }
            // The mode badge overlays the image area at the top-left. Its tint depends only on
            // whether cashPrice is above zero, which is the same test that adds the cash label
            // under the price.
            Text(
                card.modeLabel,
                Modifier.align(Alignment.TopStart).padding(7.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (card.cashPrice > 0) Color(0xEBB8860B) else Color(0xEB1E7F4F))
                    .padding(horizontal = 7.dp, vertical = 2.5.dp),
                color = Tokens.Colors.white, fontSize = 11.5.sp, fontWeight = FontWeight(800)
            )
        }
        Column(Modifier.padding(start = 10.dp, end = 10.dp, top = 9.dp, bottom = 11.dp)) {
            // minLines and maxLines are both 2, so a one-line name still reserves two lines and
            // the price rows of neighbouring cards line up.
            Text(
                card.item.name, color = MallInk, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                lineHeight = 19.5.sp, maxLines = 2, minLines = 2, overflow = TextOverflow.Ellipsis
            )
            Row(
                Modifier.padding(top = 6.dp),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                // The points number and its unit align by baseline, so the 18.5sp figure and the
                // 12sp unit sit on one text line despite their different sizes.
                Text(
                    Format.number(card.pointsPrice),
                    Modifier.alignByBaseline(),
                    color = Tokens.Colors.green, fontSize = 18.5.sp, fontWeight = FontWeight.Black
                )
                // The unit shortens to "豆" when a cash price is also shown, leaving room for the
                // cash label on the same line. With a cashPrice of 0, only the points number
                // followed by "楼豆" appears.
                Text(
                    if (card.cashPrice > 0) "豆" else "楼豆",
                    Modifier.alignByBaseline(), color = Tokens.Colors.green, fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // cashLabel is shown exactly as provided by the card and is limited to one line.
                if (card.cashPrice > 0) {
                    Text(
                        card.cashLabel,
                        Modifier.padding(start = 2.dp).alignByBaseline(),
                        color = Color(0xFFB8860B), fontSize = 13.sp, fontWeight = FontWeight(800),
                        maxLines = 1
                    )
                }
            }
        }
    }
}

// Sheet header: a bold title on the left and a close button on the right.
@Composable
private fun SheetHead(title: String, onClose: () -> Unit) {
    // The title takes all spare width through its weight, which pushes the close mark to the right
    // edge. The close mark is the header's only action.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 31.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = Color(0xFF17202A),
            fontSize = 15.5.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            "×",
            modifier = Modifier
                .pressClickable(onClick = onClose)
                .padding(horizontal = 4.dp),
            color = MallSubtle,
            fontSize = 21.sp,
            lineHeight = 21.sp,
        )
    }
}

/**
 * This is the body of the "scope" sheet. It receives a BenefitState snapshot from FilterSheet,
 * which reads the State during composition and so recomposes it on changes. Each control calls the
 * model directly: relocate, open the city sheet, type a keyword, pick a building or confirm.
 */
@Composable
private fun LocationSheet(state: BenefitState, model: BenefitViewModel) {
    // Closing here calls openFilter(null), the same call the bottom sheet makes when it is
    // dismissed.
    SheetHead("选择位置") { model.openFilter(null) }
    // 定位状态卡
    Row(
        Modifier
            .padding(top = 6.dp)
            .fillMaxWidth()
            .heightIn(min = 46.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(SheetActiveBg)
            .padding(horizontal = 9.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("⌖", fontSize = 18.sp, color = Tokens.Colors.green)
        Column(Modifier.weight(1f)) {
            // "locating" and "located" each get their own title. Any other locationState value,
            // including an unknown one, shows the generic "当前定位".
            Text(
                when (state.locationState) {
                    "locating" -> "正在定位"
                    "located" -> "实时定位"
                    else -> "当前定位"
                },
                fontSize = 12.5.sp, fontWeight = FontWeight(800), color = Tokens.Colors.green, maxLines = 1,
            )
            Text(
                state.locationLabel,
                color = Color(0xFF82A592), fontSize = 11.sp, maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 2.5.dp),
            )
            // The hint line is added only when it is non-empty, so the status card grows by one
            // line only when there is a hint to show.
            if (state.locationHint.isNotEmpty()) {
                Text(
                    state.locationHint,
                    color = Color(0xFF82A592), fontSize = 11.sp, maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 2.5.dp),
                )
            }
        }
        // Only this text is tappable, not the whole status card. It sends the relocation request
        // straight to model.refreshLocation.
        Text(
            "重新定位",
            color = Tokens.Colors.green, fontSize = 11.5.sp,
            modifier = Modifier.pressClickable(onClick = model::refreshLocation),
        )
    }
    // 城市筛选入口
    Row(
        Modifier
            .padding(top = 7.dp)
            .fillMaxWidth()
            .heightIn(min = 34.dp)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, SheetLine, RoundedCornerShape(8.dp))
            .pressClickable { model.openFilter("city") }
            .padding(horizontal = 9.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("城市筛选", color = SheetText, fontSize = 12.5.sp, modifier = Modifier.weight(1f))
        // activeCity is shown as given. A tap anywhere on this row calls openFilter("city"), and
        // because FilterSheet shows one body per key, the city OptionSheet then replaces this
        // sheet.
        Text("${state.activeCity} · 切换城市 ›", color = Tokens.Colors.green, fontSize = 12.5.sp)
    }
    // 精准搜索 + 实时筛选
    Text("精准搜索楼宇", color = Color(0xFF263238), fontSize = 13.sp, fontWeight = FontWeight(800), modifier = Modifier.padding(top = 11.dp))
    Row(
        Modifier
            .padding(top = 6.dp)
            .fillMaxWidth()
            .height(35.dp)
            .clip(RoundedCornerShape(9.dp))
            .background(Tokens.Colors.white)
            .border(1.dp, Color(0xFFDFE7E2), RoundedCornerShape(9.dp))
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("⌕", fontSize = 15.5.sp, color = Color(0xFF718078), modifier = Modifier.padding(end = 5.dp))
        Box(Modifier.weight(1f)) {
            // The placeholder shares a Box with the field and is drawn beneath it only while the
            // keyword is empty, so the hint lines up with where typed text appears.
            if (state.scopeKeyword.isEmpty()) {
                Text("全部楼宇 / 搜索楼宇", fontSize = 13.sp, color = Tokens.Colors.grayLight)
            }
            // The field is controlled. Its value comes from state.scopeKeyword and each edit goes
            // to onScopeKeyword, so typed text appears only once the model writes it back into
            // state.
            BasicTextField(
                value = state.scopeKeyword,
                onValueChange = model::onScopeKeyword,
                singleLine = true,
                textStyle = TextStyle(fontSize = 13.sp, color = MallInk),
                cursorBrush = SolidColor(Tokens.Colors.green),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // The clear mark appears only while there is text, and it sends an empty keyword through
        // the same handler used for typing.
        if (state.scopeKeyword.isNotEmpty()) {
            Box(
                Modifier
                    .size(22.dp)
                    .pressClickable { model.onScopeKeyword("") },
                contentAlignment = Alignment.Center,
            ) {
                Text("×", fontSize = 17.sp, color = Color(0xFF8A958F))
            }
        }
    }
    // The keyword and every option are both lowercased with all whitespace removed before
    // matching. For example, " Tower A " becomes "towera" and matches an option written "TOWER A".
    val normalizedKeyword = state.scopeKeyword.lowercase().replace(Regex("\\s+"), "")
    // A keyword that normalizes to empty, including one made only of spaces, shows every option.
    // Otherwise the "全部楼宇" entry is dropped and only the options containing the keyword remain.
    val visibleScopeOptions = if (normalizedKeyword.isEmpty()) {
        state.scopeOptions
    } else {
        state.scopeOptions.filter { item ->
            item != "全部楼宇" && item.lowercase().replace(Regex("\\s+"), "").contains(normalizedKeyword)
        }
    }
    // The max height plus verticalScroll caps this list, so a long building list scrolls inside
    // the sheet instead of pushing the confirm button down.
    Column(
        Modifier
            .padding(top = 5.dp)
            .fillMaxWidth()
            .heightIn(max = 125.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        visibleScopeOptions.forEach { item ->
            val scope = if (item == "全部楼宇") "all" else item
            val on = state.activeScope == scope
            Row(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 34.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (on) SheetActiveBg else Tokens.Colors.white)
                    .border(1.dp, if (on) Color(0xFF59B686) else SheetLine, RoundedCornerShape(8.dp))
                    .pressClickable { model.selectScope(item) }
                    .padding(horizontal = 9.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    item,
                    color = if (on) Tokens.Colors.green else SheetText,
                    fontWeight = if (on) FontWeight.Bold else FontWeight.Normal,
                    fontSize = 12.5.sp,
                    modifier = Modifier.weight(1f),
                )
                if (on) Text("✓", color = Tokens.Colors.green, fontSize = 12.5.sp)
            }
        }
        // This shows whenever the visible list is empty, either because no option contains the
        // keyword or because scopeOptions itself is empty.
        if (visibleScopeOptions.isEmpty()) {
            Text(
                "没有匹配的楼宇",
                color = MallSubtle,
                fontSize = 12.5.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 14.dp),
            )
        }
    }
    // Confirm sends nothing but openFilter(null). The building was already passed to selectScope
    // when its row was tapped.
    Box(
        Modifier
            .padding(top = 9.dp)
            .fillMaxWidth()
            .height(39.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(Color(0xFF1E9753))
            .pressClickable { model.openFilter(null) },
        contentAlignment = Alignment.Center,
    ) {
        Text("确认位置", color = Tokens.Colors.white, fontSize = 14.5.sp, fontWeight = FontWeight(800))
    }
}

// Sheet listing selectable options; the chosen one is highlighted and marked with a check.
@Composable
private fun <T> OptionSheet(
  title: String,
  options: List<Pair<T, String>>,
  selected: T,
  onClose: () -> Unit,
  onSelect: (T) -> Unit
) {
  // The T parameter lets one sheet serve string keys (city and sort) and numeric keys (distance).
  // Equality with selected decides the highlight, so every option equal to selected is marked.
  SheetHead(title, onClose)
  // The option list scrolls once it outgrows the sheet. Unlike the building list, it has no height
  // cap of its own.
  Column(Modifier.padding(top = 1.dp).fillMaxWidth().verticalScroll(rememberScrollState())) {
    options.forEach { (value, label) ->
      val active = value == selected
      // Each row passes its value, not its label, to onSelect. The sheet does not close itself on
      // selection, so whether it stays open is up to the handler.
      Row(
        modifier = Modifier.padding(top = 5.dp).fillMaxWidth()
          .heightIn(min = 39.dp)
          .clip(RoundedCornerShape(9.dp))
          .background(if (active) SheetActiveBg else Color(0xFFF7F9F8))
          .pressClickable { onSelect(value) }.padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        Text(
          label,
          color = if (active) Tokens.Colors.green else SheetText,
          fontSize = 13.5.sp,
          fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
          modifier = Modifier.weight(1f)
        )
        if (active) Text("✓", color = Tokens.Colors.green, fontSize = 13.5.sp)
      }
    }
  }
}

// Content of the filter bottom sheet, chosen by the currently open filter key.
@Composable
private fun ColumnScope.FilterSheet(filter: String?, model: BenefitViewModel, state: State<BenefitState>) {
    // navigationBarsPadding keeps the last row clear of the system navigation bar, and the side
    // padding matches the sheet's rounded top.
    Column(
        Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // A null or unrecognized key renders only this empty padded column. City options use each
        // city name as both value and label, while sort and distance use the pairs from
        // BenefitPresentation.
        when (filter) {
            "scope" ->
                LocationSheet(state.value, model)
            "city" ->
                OptionSheet(
                    title = "选择城市",
                    options = state.value.cityOptions.map { it to it },
                    selected = state.value.activeCity,
                    onClose = { model.openFilter(null) },
                    onSelect = model::applyCity,
                )
            "sort" ->
                OptionSheet(
                    title = "楼豆排序",
                    options = BenefitPresentation.sortOptions,
                    selected = state.value.nearbySort,
                    onClose = { model.openFilter(null) },
                    onSelect = model::selectSort,
                )
            "distance" ->
                OptionSheet(
                    title = "距离范围",
                    options = BenefitPresentation.distanceOptions,
                    selected = state.value.nearbyDistance,
                    onClose = { model.openFilter(null) },
                    onSelect = model::selectDistance,
                )
        }
    }
}

/**
 * This returns the current value. When called during composition, the caller is recomposed when
 * the value changes.
 */
private fun benefitStateOf(state: State<BenefitState>): BenefitState = state.value

/**
 * This wraps one row in a BenefitRowItem that holds a single-row list, then renders index 0 of
 * that list.
 */
@Composable
private fun LazyItemScope.BenefitRow(row: List<BenefitCard>, onNavigate: (String) -> Unit) =
    with(BenefitRowItem(listOf(row), onNavigate)) { Content(0) }

@Composable
private fun LazyItemScope.LocationItem(
    model: BenefitViewModel,
    state: State<BenefitState>,
) {
    // Tapping the location bar opens the same "scope" sheet as the search box.
    LocationBar(state.value.locationLabel) { model.openFilter("scope") }
}

// Opens the points detail when logged in, otherwise asks the user to log in.
private fun openPointsDetail(
    onNavigate: (String) -> Unit,
    model: BenefitViewModel,
    state: State<BenefitState>,
) {
    // Login is checked from state.value at tap time rather than at composition. A logged-out tap
    // passes its message to promptLogin instead of navigating.
    if (state.value.loggedIn) {
        onNavigate("points")
    } else {
        model.promptLogin("登录后查看楼豆明细")
    }
}

@Composable
private fun LazyItemScope.CategoryItem(
    model: BenefitViewModel,
    state: State<BenefitState>,
) {
    // This passes the active category key and the model's selectCategory reference, and the chip
    // row highlights whichever chip's key matches.
    CategoryRow(state.value.activeCategory, model::selectCategory)
}

/**
 * BenefitScreen composes this only while state.error is non-empty, and the text shown is that
 * error string itself.
 */
@Composable
private fun LazyItemScope.ErrorItem(
    model: BenefitViewModel,
    state: State<BenefitState>,
) {
    // Modifier order matters: the first bottom padding sits outside the clipped, tinted box as
    // spacing, while the last padding sits inside it around the text. Tapping anywhere on the box
    // reloads, which clears the error.
    Text(
        text = state.value.error,
        color = Color(0xffc0503c),
        fontSize = 13.5.sp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xfffdeee9))
            .pressClickable(onClick = model::refresh)
            .padding(horizontal = 11.dp, vertical = 9.dp),
    )
}
