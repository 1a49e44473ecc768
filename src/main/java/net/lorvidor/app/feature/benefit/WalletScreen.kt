/*
 * Renders the coupon wallet: a tab strip with counts above one lazy list whose body is chosen from
 * the view model's state. Guest mode, then loading, then error, then the favorite tab, then the
 * order tabs are checked in that order. The first match decides what the list shows. Order cards
 * are filtered on the client by comparing each card's statusGroup with the active tab key, so
 * those keys double as group names. Every card is drawn through Ticket, which has a summary panel
 * on the left, a content column on the right and an optional overlay. Deletion runs in three
 * steps: a ticket's delete pill asks the view model, a confirm dialog appears while confirmDelete
 * is set, and the view model then confirms or cancels.
 */
package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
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
import net.lorvidor.app.R
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.TopBar
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/**
 * Page background behind the tab strip and the white ticket cards.
 */
private val WalletBg = Color(0xFFF2F2F7)

/**
 * 我的券包：
 *  - 主 tab：待使用 / 已使用 / 已过期 / 收藏（游客不显示收藏）
 */
@Composable
fun WalletScreen(
    onBack: () -> Unit,
    onNavigate: (String) -> Unit,
    viewModel: WalletViewModel = hiltViewModel(),
) {
    // Collected with lifecycle awareness, so updates stop while the screen is below the started
    // state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current

    // 每次回到券包都重新拉
    LifecycleResumeEffect(Unit) {
        // Runs on the first resume and on every later resume, so returning from verification or
        // detail screens shows fresh data. The pause callback is empty because load starts nothing
        // that needs undoing here.
        viewModel.load()
        onPauseOrDispose { }
    }
    // Keyed on Unit, so a single collector lives for as long as this composable stays in
    // composition. Only Toast events are acted on; any other event type is ignored.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            if (event is WalletEvent.Toast) toast.show(event.message)
        }
    }

    // Only whether confirmDelete is non-null matters here; its value is not read. Confirm and
    // dismiss are both delegated to the view model, which owns the pending target.
    state.confirmDelete?.let {
        ConfirmDialog(
            title = "删除优惠券",
            message = "删除后将不再显示这张已使用或已过期的优惠券，确定删除吗？",
            confirmText = "删除",
            confirmColor = Tokens.Colors.red,
            onConfirm = { viewModel.confirmDelete() },
            onDismiss = { viewModel.cancelDelete() },
        )
    }

    // Each key must equal both activeTab and the statusGroup strings used below. The favorite tab
    // is left out for guests, so they see three tabs instead of four.
    val tabs = buildList {
        add("usable" to "待使用")
        add("used" to "已使用")
        add("expired" to "已过期")
        if (!state.guestMode) add("favorite" to "收藏")
    }
    Column(modifier = Modifier.fillMaxSize().background(WalletBg)) {
        TopBar(title = "我的券包", onBack = onBack)
        LazyColumn(
            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 9.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The tab strip is always the first list item, even in the guest, loading and error
            // states.
            item {
                WalletTabs(
                    tabs = tabs,
                    active = state.activeTab,
                    counts = state.counts,
                    onSelect = viewModel::switchTab,
                )
                Spacer(Modifier.height(2.dp))
            }
            when {
                // Branch order sets priority. For example, a guest whose state also has loading
                // set still sees the login prompt, and a loading state hides any error text.
                state.guestMode -> item { GuestEmpty(onLogin = { onNavigate(Routes.login()) }) }
                state.loading -> item { Text("加载中…", modifier = Modifier.fillMaxWidth(), color = Tokens.Colors.gray, fontSize = 13.sp, textAlign = TextAlign.Center) }
                // Any non-empty error string replaces the list body with that message in red.
                state.error.isNotEmpty() -> item { Text(state.error, modifier = Modifier.fillMaxWidth(), color = Tokens.Colors.red, fontSize = 13.sp, textAlign = TextAlign.Center) }
                // The favorite tab reads state.favorites instead of filtering orders.
                state.activeTab == "favorite" -> {
                    if (state.favorites.isEmpty()) {
                        item { WalletEmpty("暂无收藏的优惠券") }
                    } else {
                        // Lazy list keys must be unique, so two favorites with the same id would
                        // make the list throw.
                        items(state.favorites, key = { it.id }) { coupon ->
                            FavoriteCouponTicket(
                                coupon = coupon,
                                onClick = { onNavigate(Routes.benefitDetail(coupon.id)) },
                            )
                        }
                    }
                }
                else -> {
                    // A card whose statusGroup matches none of the tab keys is never shown in any
                    // tab.
                    val filtered = state.orders.filter { it.statusGroup == state.activeTab }
                    if (filtered.isEmpty()) {
                        item { WalletEmpty("暂无相关券") }
                    } else {
                        // Keyed by order id, so the deleting spinner stays attached to the right
                        // row as the list changes.
                        items(filtered, key = { it.order.id }) { card ->
                            OrderTicket(
                                card = card,
                                deleting = state.deletingOrderId == card.order.id,
                                onOpen = { if (card.isUsable) onNavigate(Routes.verifyCode(card.order.id)) },
                                onDelete = { viewModel.requestDelete(card.order.id) },
                            )
                        }
                    }
                }
            }
        }
    }
}

// ===== 主 tab 带计数 =====

@Composable
private fun WalletTabs(
    tabs: List<Pair<String, String>>,
    active: String,
    counts: Map<String, Int>,
    onSelect: (String) -> Unit,
) {
    // Segmented control: a tinted track with 3dp inner padding, where the selected segment is
    // raised on a white pill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFE6EBE8))
            .padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Top,
    ) {
        tabs.forEach { (key, label) ->
            val selected = key == active
            // Only the usable and favorite tabs show a count; used and expired are forced to 0. A
            // key missing from counts also becomes 0, which hides the number.
            val count = if (key == "usable" || key == "favorite") counts[key] ?: 0 else 0
            // weight(1f) splits the width evenly across three or four tabs. The shadow comes
            // before clip, so it is drawn outside the rounded shape instead of being cut off.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .then(if (selected) Modifier.cssShadow(Color(0x0F000000), offsetY = 2.dp, blurRadius = 7.dp, spread = 9.dp) else Modifier)
                    .clip(RoundedCornerShape(9.dp))
                    .background(if (selected) Tokens.Colors.white else Color.Transparent)
                    .pressClickable { onSelect(key) }
                    .heightIn(min = 38.dp)
                    .padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = buildAnnotatedString {
                        append(label)
                        // With counts["usable"] = 3 the label reads "待使用 3", with the digit in a
                        // smaller 11.5sp span; a count of 0 shows the label alone.
                        if (count > 0) {
                            withStyle(SpanStyle(fontSize = 11.5.sp)) { append(" $count") }
                        }
                    },
                    color = if (selected) Tokens.Colors.green else Color(0xFF6B7A72),
                    fontSize = 15.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1,
                )
            }
        }
    }
}

// ===== 票券基础件 =====

@Composable
fun Ticket(
    group: String,
    imageUrl: String?,
    left: @Composable () -> Unit,
    onClick: () -> Unit,
    overlay: (@Composable BoxScope.() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // "used" and "expired" count as dead tickets. A dead ticket gets a grey panel and 41dp of
    // bottom padding, which leaves room for the delete pill that OrderTicket overlays at the
    // bottom end.
    val dead = group == "used" || group == "expired"
    val shape = RoundedCornerShape(16.dp)
    // Two identical stops give a flat grey while keeping the same Brush type as the green branch.
    val bgBrush = if (dead) {
        Brush.linearGradient(listOf(Color(0xFFF0F0F2), Color(0xFFF0F0F2)))
    } else {
        Brush.linearGradient(listOf(Color(0xFFEEF6F1), Color(0xFFE2F0E8)))
    }
    // Order matters: shadow, then clip, then the white fill, then the border drawn on the same
    // shape, then the click handler. Only "usable" tickets get the green outline.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .cssShadow(Color(0x0F143223), offsetY = 4.dp, blurRadius = 10.dp, spread = 16.dp)
            .clip(shape)
            .background(Tokens.Colors.white)
            .then(if (group == "usable") Modifier.border(1.dp, Color(0xFFD3E7DB), shape) else Modifier)
            .pressClickable(onClick = onClick),
    ) {
        // IntrinsicSize.Min lets the left panel's fillMaxHeight follow the right column's measured
        // height. The row is never shorter than 118dp.
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min).heightIn(min = 118.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // 左侧 96dp 摘要区（渐变 + 锯齿）
            Box(
                modifier = Modifier.width(96.dp).fillMaxHeight().background(bgBrush),
                contentAlignment = Alignment.Center,
            ) {
                // A non-blank image URL takes the place of the left slot entirely. A null or blank
                // URL falls back to left().
                if (!imageUrl.isNullOrBlank()) {
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = null,
                        modifier = Modifier.size(66.dp).clip(RoundedCornerShape(11.dp)),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    left()
                }
                // 锯齿贴右
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .offset(x = 3.dp)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceEvenly,
                ) {
                    // Six 6dp white dots, shifted 3dp right, straddle the panel edge so half of
                    // each sits over the white info area. This forms the perforated edge, spread
                    // evenly along the full height.
                    repeat(6) {
                        Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(Tokens.Colors.white))
                    }
                }
            }
            // 右侧信息区
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 15.dp, top = 13.dp, end = 15.dp, bottom = if (dead) 41.dp else 13.dp),
            ) {
                // The caller's lines are stacked in the padded column that fills the width beside
                // the 96dp panel.
                content()
            }
        }
        // Drawn last in the outer Box, so the overlay sits above the row and can use BoxScope
        // alignment against the whole card.
        overlay?.invoke(this)
    }
}

@Composable
fun TicketName(text: String) {
    // The 44dp end padding keeps the name clear of the status stamp that OrderTicket places at the
    // top-end corner.
    Text(
        text = text,
        fontSize = 16.sp,
        fontWeight = FontWeight(750),
        color = Color(0xFF1A1A1A),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.padding(end = 44.dp),
    )
}

@Composable
fun TicketStore(text: String) {
    // Store line, spaced 3dp under the name.
    Text(text, color = Color(0xFF5B7666), fontSize = 12.5.sp, modifier = Modifier.padding(top = 3.dp))
}

@Composable
fun TicketRule(text: String) {
    // Line height is 1.35 times the 12sp font, so wrapped rule text keeps even spacing.
    Text(text, color = Color(0xFF8E8E93), fontSize = 12.sp, lineHeight = 12.sp * 1.35f, modifier = Modifier.padding(top = 5.dp))
}

@Composable
fun TicketAction(text: String) {
    // Height and padding are applied before the green background, so the pill is 26dp tall with
    // 14dp of side padding. The outer 9dp top padding stays outside the pill.
    Box(
        modifier = Modifier
            .padding(top = 9.dp)
            .height(26.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Tokens.Colors.green)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Tokens.Colors.white, fontSize = 13.sp, fontWeight = FontWeight(800))
    }
}

// ===== 收藏票券：爱心 + 楼豆价 + 查看详情 =====

@Composable
private fun FavoriteCouponTicket(coupon: BenefitCard, onClick: () -> Unit) {
    // Always passes group "usable", so every favorite gets the green panel and outline and never
    // shows the delete pill. The price goes through Format.locale before the unit is appended.
    Ticket(group = "usable", imageUrl = coupon.imageUrls.firstOrNull(), left = walletHeartIcon, onClick = onClick) {
        TicketName(coupon.item.name)
        TicketStore(coupon.providerName)
        TicketRule("${Format.locale(coupon.pointsPrice)} 楼豆")
        TicketAction(text = "查看详情")
    }
}

// ===== 优惠券票券：金额 + 类型 + 有效期/核销记录 + 去使用 =====

@Composable
fun OrderTicket(card: OrderCard, deleting: Boolean, onOpen: () -> Unit, onDelete: () -> Unit) {
    // The left slot, overlay and content all branch on card.statusGroup. Only isUsable controls
    // the action pill; tap handling comes from the caller's onOpen.
    Ticket(
        group = card.statusGroup,
        imageUrl = card.imageUrls.firstOrNull(),
        onClick = onOpen,
        left = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The value is drawn at 24sp with the unit appended in a smaller 14sp span. An
                // empty unit leaves the value on its own.
                Text(
                    text = buildAnnotatedString {
                        append(card.ticketValue)
                        if (card.ticketUnit.isNotEmpty()) {
                            withStyle(SpanStyle(fontSize = 14.sp, fontWeight = FontWeight(800))) { append(card.ticketUnit) }
                        }
                    },
                    color = Tokens.Colors.green,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Black,
                    lineHeight = 24.sp,
                )
                // Type label shown under the value in muted green.
                Text(card.ticketTypeLabel, color = Color(0xFF6E8D79), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
            }
        },
        overlay = {
            when (card.statusGroup) {
                "used" -> Stamp("已核销", Tokens.Colors.green, Color(0xFFEEF6F1), Modifier.align(Alignment.TopEnd))
                "expired" -> Stamp("已过期", Color(0xFFA0A8AC), Color(0xFFF4F4F6), Modifier.align(Alignment.TopEnd))
            }
            if (card.statusGroup == "used" || card.statusGroup == "expired") {
                // Delete pill anchored at the bottom end at 56% of the card width. It sits inside
                // the 41dp bottom padding that Ticket reserves for dead tickets. Clicks are
                // disabled while deleting, so repeated taps cannot start a second request.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 14.dp, bottom = 10.dp)
                        .fillMaxWidth(0.56f)
                        .height(27.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Tokens.Colors.white)
                        .border(0.5.dp, Color(0xFFE34D59), RoundedCornerShape(14.dp))
                        .pressClickable(enabled = !deleting, onClick = onDelete),
                    contentAlignment = Alignment.Center,
                ) {
                    // While this card is being deleted, a small spinner in the same red takes the
                    // place of the label.
                    if (deleting) {
                        CircularProgressIndicator(Modifier.size(12.dp), color = Color(0xFFE34D59), strokeWidth = 1.5.dp)
                    } else {
                        Text("删除", color = Color(0xFFE34D59), fontSize = 12.sp)
                    }
                }
            }
        },
        content = {
            TicketName(card.displayName)
            TicketStore(card.displayStore)
            when (card.statusGroup) {
                "used" -> Text(
                    card.recordLabel,
                    color = Color(0xFF5A6B62),
                    fontSize = 11.5.sp,
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color(0xFFF6F9F7))
                        .padding(horizontal = 7.dp, vertical = 5.dp),
                )
                "usable" -> TicketRule("有效期至 ${card.expiresLabel}")
                else -> TicketRule(card.expiresLabel)
            }
            if (card.isUsable) TicketAction("去使用")
        },
    )
}

@Composable
private fun Stamp(text: String, color: Color, background: Color, modifier: Modifier) {
    // The caller's modifier comes first, so its alignment is applied before the inset padding. The
    // stamp then sits 11dp from the top and 12dp from the end.
    Text(
        text = text,
        modifier = modifier
            .padding(top = 11.dp, end = 12.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(background)
            .padding(horizontal = 7.dp, vertical = 2.dp),
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight(800),
    )
}

// ===== 空态 / 游客态 =====

@Composable
fun WalletEmpty(text: String) {
    // Shared empty message for both the favorite list and the filtered order list.
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(vertical = 38.dp, horizontal = 10.dp),
        color = Color(0xFF8E8E93),
        fontSize = 13.5.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun GuestEmpty(onLogin: () -> Unit) {
    // Large top padding pushes the prompt down the page, since it is the only item under the tabs.
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 140.dp, end = 10.dp, bottom = 50.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Uses the same green gradient as a live ticket's panel, so the icon circle matches the
        // coupon style.
        Box(
            modifier = Modifier
                .size(96.dp)
                .clip(CircleShape)
                .background(Brush.linearGradient(listOf(Color(0xFFEEF6F1), Color(0xFFE2F0E8)))),
            contentAlignment = Alignment.Center,
        ) {
            Image(painterResource(R.drawable.mp_v2_coupon), null, modifier = Modifier.size(36.dp))
        }
        Text("登录后查看你的券包", fontSize = 18.sp, fontWeight = FontWeight(800), color = Color(0xFF14321F), modifier = Modifier.padding(top = 14.dp))
        Text("你兑换的优惠券、爬楼记录\n登录后都会同步到这里", color = Color(0xFF8E8E93), fontSize = 13.5.sp, textAlign = TextAlign.Center, lineHeight = 13.5.sp * 1.65f, modifier = Modifier.padding(top = 7.dp))
        // onLogin is supplied by WalletScreen, which navigates to the login route.
        PrimaryButton("去登录", onClick = onLogin, modifier = Modifier.padding(top = 18.dp).width(220.dp), height = 46.dp, fontWeight = FontWeight(800))
        Text("不登录也能继续逛商城、体验爬楼", color = Color(0xFF8E8E93), fontSize = 12.sp, modifier = Modifier.padding(top = 9.dp))
    }
}
