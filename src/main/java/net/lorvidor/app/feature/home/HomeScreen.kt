/*
 * Renders the home page in Compose from a HomeViewModel's state flow, showing a signed-in
 * dashboard or a guest landing view depending on state.loggedIn. HomeScreen calls onShow on every
 * resume and passes the view model's events to HomeEventCollector, along with the toast host, the
 * navigation callback and loginPrompt. loginPrompt is the only local state the screen keeps: while
 * it holds a pair, a ConfirmDialog is shown, and the dialog's buttons clear it. The private card
 * composables only read HomeState and report taps through lambdas, so navigation and data actions
 * go back through onNavigate or view-model calls.
 */
package net.lorvidor.app.feature.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import net.lorvidor.app.R
import net.lorvidor.app.core.model.CampaignDecision
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.ProgressRing
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/** 深墨色。 */
private val GuestInk = Color(0xFF123B29)
/** 次级灰字色。 */
private val GuestGray = Color(0xFF8E8E93)
/** 卡片阴影色。 */
// Its low alpha keeps the card shadow faint against the page.
private val CardShadow = Color(0x0F143223)
/** 较浅的阴影色（前景板块浮起的微弱投影）。 */
// The alpha byte 0x0D is 13/255 ≈ 0.05, matching the rgba value.
private val SoftShadow = Color(0x0D143223) // rgba(20,50,35,0.05)

/**
 * 首页：已登录时依次展示头部、目标进度环、连续天数卡、奖励卡、附近广告、健康动态、
 * 好友卡与开始爬楼按钮；未登录时展示 [GuestHome] 引导。
 */
@Composable
fun HomeScreen(onNavigate: (String) -> Unit, viewModel: HomeViewModel = hiltViewModel()) {
    // With the default minimum state of STARTED, collectAsStateWithLifecycle collects only while
    // the screen is at least started, and recomposes whenever a new HomeState arrives.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // LocalToast is read here, during composition, because the event collector below runs in a
    // coroutine where CompositionLocals cannot be read.
    val toast = LocalToast.current
    // 未登录引导弹窗 (title to body)。
    val loginPrompt = remember { mutableStateOf<Pair<String, String>?>(null) }
    // 每次真正进入前台（onResume）都通知 ViewModel。
    LifecycleResumeEffect(Unit) { viewModel.onShow(); OnPauseOrDisposeResult(this) }
    // Because the key is Unit, collection starts once when HomeScreen enters composition and is
    // cancelled when it leaves; recompositions and state changes do not restart it.
    LaunchedEffect(Unit) {
        // A login requirement raises the dialog, which stays up until one of its buttons clears
        // loginPrompt.
        viewModel.events.collect(HomeEventCollector(toast, onNavigate, loginPrompt))
    }

    // Reading loginPrompt.value during composition subscribes this scope to it. Setting the state
    // from the event collector or a dialog button therefore shows or hides the dialog, and
    // destructuring the pair gives the title and the body.
    getPair(loginPrompt)?.let { (title, content) ->
        ConfirmDialog(
            title = title,
            content = content,
            confirmText = "去登录",
            cancelText = "继续浏览",
            onConfirm = { goLogin(onNavigate, loginPrompt) },
            onCancel = { loginPrompt.value = null },
        )
    }

    // 点"开始上楼"：未登录提示并引导登录；有任务回任务页，否则去扫码。
    val startClimb: () -> Unit = { runPrimaryAction(viewModel, onNavigate) }

    // 页根：页面底色 + 状态栏下滚动内容。
    Column(
        Modifier
            .fillMaxSize()
            .background(Tokens.Colors.page)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(
                start = Tokens.Size.pagePadding,
                end = Tokens.Size.pagePadding,
                bottom = Tokens.Size.pagePaddingBottom,
            ),
    ) {
        // 已登录渲染工作台，未登录展示访客引导页。
        if (state.loggedIn) {
        // The header is shown whenever the user is logged in, even before wellness data exists;
        // tapping the avatar goes to the profile route.
        HomeHead(state) { onNavigate(Routes.PROFILE) }
        // The cards from the goal ring down to the friend card all depend on wellness data. While
        // wellness is null, only the header and the start button render.
        if (state.wellness != null) {
            GoalRing(state) { onNavigate(Routes.DAILY_GOAL) }
            StreakCard(state) { onNavigate(Routes.CALENDAR) }
            // RewardCard's own claim area is disabled while rewardLoading is true or once the
            // reward is claimed, so this call only happens from an enabled button.
            RewardCard(state) { viewModel.claimReward() }
            // 有附近广告决策时才出块。
            state.nearbyDecision?.let { d -> NearbyAd(d) { viewModel.onNearbyTap() } }
            // 健康动态为空时不渲染入口卡。
            if (state.publishedActivities.isNotEmpty()) ActivityEntry(state)
            // The first lambda opens today's ranking when the card is tapped. The second reloads
            // the friend ranking and is wired as the tap action on the error copy inside the card.
            FriendCard(
                state,
                { onNavigate(Routes.ranking("today")) },
                { viewModel.loadFriendRanking() },
            )
        }
        // 有进行中任务时，按钮文案提示返回爬楼。
        val startLabel =
            if (state.currentTask != null) "返回爬楼进行中" else "碰一下 / 扫码 开始爬楼"
        // The label only reflects whether currentTask is null. The route the button actually takes
        // is chosen inside primaryAction, through startClimb.
        PrimaryButton(
            startLabel,
            startClimb,
            Modifier.padding(top = 4.dp),
            fontWeight = FontWeight.Bold,
        )
        } else {
            // The guest start action still goes through startClimb, so primaryAction decides whether
            // climbing may proceed.
            GuestHome({ onNavigate(Routes.login()) }, startClimb)
        }
    }
}

/**
 * Returns the prompt state's current value. Because it is called from composition, the read is
 * tracked and changes to the prompt recompose the caller.
 */
private fun getPair(state: MutableState<Pair<String, String>?>): Pair<String, String>? = state.value

// 清掉待处理的 pair，然后跳到登录页
private fun goLogin(navigate: (String) -> Unit, pending: MutableState<Pair<String, String>?>) {
    // The prompt is cleared before navigating, so the dialog is dismissed whether or not this
    // screen stays in composition afterwards.
    pending.value = null
    navigate(Routes.login())
}

// 主按钮：交给 ViewModel 决定去任务页还是扫码页
private fun runPrimaryAction(model: HomeViewModel, navigate: (String) -> Unit) {
    // The first callback goes to the task route and the second to the scan route. The view model
    // decides which one runs, if either.
    model.primaryAction(
        { navigate(Routes.TASK) },
        { navigate(Routes.scan()) },
    )
}

/**
 * Header row: date label, greeting, a line with the remaining levels, and a tappable 32dp circular
 * avatar on the right.
 */
@Composable
private fun HomeHead(
    s: HomeState,
    onAvatar: () -> Unit,
) {
    // A blank nickname becomes null, so both fallbacks apply. For example, a nickname of "  "
    // gives the greeting "今天好，朋友" and the avatar shows 🧑.
    val name = s.user?.nickname?.takeIf { it.isNotBlank() }
    Row(
        Modifier.fillMaxWidth().padding(start = 0.dp, end = 0.dp, top = 10.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // With weight 1f, the text column takes all the width left after the fixed 32dp avatar
        // box.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(text = s.dateLabel, fontSize = 13.5.sp, fontWeight = FontWeight(600), color = Tokens.Colors.gray)
            // "今天好，用户名"，无昵称时显示"朋友"
            Text(
                text = "今天好，" + (name ?: "朋友"),
                fontSize = 23.sp,
                fontWeight = FontWeight(750),
                color = Tokens.Colors.ink,
                lineHeight = 23.sp * 1.15f,
                modifier = Modifier.padding(top = 4.dp),
            )
            // "还差 N 层，闭合今天" / "今天的目标完成了"
            Text(
                text = if (s.remainingLevels > 0) "还差 ${s.remainingLevels} 层，闭合今天" else "今天的目标完成了",
                fontSize = 15.sp,
                color = Tokens.Colors.gray,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
        // 32dp 圆形头像，可点击。有头像图→显示图，否则昵称首字/🧑。
        Box(
            Modifier.size(32.dp).clip(CircleShape).background(Tokens.Colors.surface).clickable(onClick = onAvatar),
            contentAlignment = Alignment.Center,
        ) {
            val url = s.user?.avatarUrl
            // isNullOrBlank treats a missing URL and an empty URL the same way: both fall through
            // to the text initial.
            if (!url.isNullOrBlank()) {
                AsyncImage(
                    model = url,
                    contentDescription = "我的",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize().clip(CircleShape).background(Tokens.Colors.greenLight),
                )
            } else {
                // Shows the first character of the non-blank nickname, e.g. "小明" shows "小", and
                // the emoji when there is no usable nickname.
                Text(name?.take(1) ?: "🧑", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Tokens.Colors.green)
            }
        }
    }
}

// Goal ring on the home screen: a clickable circular progress ring with today's level count
// and the goal levels beneath it.
@Composable
private fun GoalRing(state: HomeState, onClick: () -> Unit) {
    // The outer full-width Box centres the ring. The inner Box is clipped to a circle before
    // clickable, so the press ripple is drawn inside the circle.
    Box(Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 5.dp), contentAlignment = Alignment.Center) {
        Box(
            Modifier.clip(CircleShape).clickable(onClick = onClick),
            contentAlignment = Alignment.TopStart
        ) {
            // goalPercent sets how far the arc is filled, and the trailing lambda supplies the
            // content drawn in the ring's centre.
            ProgressRing(percent = state.goalPercent, size = 120.dp, stroke = 10.dp) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // For example, todayLevels 7 and goalLevels 20 show a large "7" above "/ 20
                    // 层".
                    Text(
                        "${state.todayLevels}",
                        color = Tokens.Colors.ink,
                        fontSize = 32.sp,
                        fontWeight = FontWeight(750),
                        lineHeight = 32.sp
                    )
                    Text(
                        "/ ${state.goalLevels} 层",
                        color = Tokens.Colors.gray,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 2.5.dp)
                    )
                }
            }
        }
    }
}

/**
 * Empty-state block with a headline, a centred explanation and a full-width button that calls
 * onCta.
 */
@Composable
private fun EmptyToday(onCta: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 11.dp, horizontal = 2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("启动后，进展会在这里冒出", color = Tokens.Colors.ink, fontSize = 17.sp, fontWeight = FontWeight(750))
        Spacer(Modifier.height(13.dp))
        Text(
            "开始一个入桩计时，通关一层自动入册。",
            color = Tokens.Colors.gray,
            fontSize = 14.sp,
            lineHeight = 26.4.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(23.dp))
        PrimaryButton("开始第一段入桩", modifier = Modifier.fillMaxWidth(), onClick = onCta)
    }
}

// Streak card: exercise-calendar title, current streak count, and the strip of week days.
@Composable
private fun StreakCard(state: HomeState, onClick: () -> Unit) {
    // streak is null when wellness, home or streak is missing. The count then falls back to
    // Format.number(0.0).
    val streak = state.wellness?.home?.streak
    // pressClickable comes after the clip and the background but before the inner padding, so the
    // whole rounded card, padding included, is the press target.
    Column(
        Modifier.padding(bottom = 8.dp).fillMaxWidth()
            .clip(RoundedCornerShape(13.dp)).background(Tokens.Colors.surface)
            .pressClickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 11.dp),
    ) {
        Row(Modifier.fillMaxWidth().padding(bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("运动日历", color = Tokens.Colors.green, fontSize = 13.5.sp,
                    fontWeight = FontWeight(800), modifier = Modifier.padding(bottom = 4.dp))
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(Format.number(streak?.currentStreak ?: 0.0), color = Tokens.Colors.ink,
                        fontSize = 26.sp, fontWeight = FontWeight(800), lineHeight = 30.sp)
                    Text("天连续", color = Tokens.Colors.gray, fontSize = 13.5.sp,
                        fontWeight = FontWeight(600),
                        modifier = Modifier.padding(start = 4.dp, bottom = 4.dp))
                }
            }
            Text("查看日历 ›", color = Tokens.Colors.gold, fontSize = 12.sp,
                fontWeight = FontWeight(650),
                modifier = Modifier.clip(RoundedCornerShape(Tokens.Radius.pill))
                    .background(Tokens.Colors.gold.copy(alpha = 0.10f))
                    .padding(horizontal = 8.dp, vertical = 4.dp))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top) {
            // Each weekDays entry gets an equal-weight column, so the strip divides the card width
            // evenly however many days the list holds.
            state.weekDays.forEach { d ->
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text("周" + d.label, color = Tokens.Colors.gray, fontSize = 12.sp)
                    Text(d.day, color = Tokens.Colors.grayLight, fontSize = 10.5.sp)
                    // active is checked before today. A day that is both active and today shows a
                    // green fill with a check; today without activity shows a white fill with the
                    // day number; any other day shows a dot on the track colour.
                    val (bg, fg) = when {
                        d.active -> Tokens.Colors.green to Tokens.Colors.white
                        d.today -> Tokens.Colors.white to Tokens.Colors.green
                        else -> Tokens.Colors.track to Tokens.Colors.grayLight
                    }
                    // The green ring is added only in the today-and-not-active case, the same case
                    // that gets the white fill. This keeps the white circle visible against the
                    // surface.
                    Box(
                        Modifier.size(20.dp).clip(CircleShape).background(bg)
                            .then(if (d.today && !d.active)
                                Modifier.border(2.dp, Tokens.Colors.green, CircleShape) else Modifier),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(if (d.active) "✓" else if (d.today) d.day else "·",
                            color = fg, fontSize = 12.sp, fontWeight = FontWeight.Bold, lineHeight = 12.sp)
                    }
                }
            }
        }
    }
}

// Reward card: a surface showing today's daily reward, its status, and a
// button that claims it.
@Composable
private fun RewardCard(state: HomeState, onClaim: () -> Unit) {
    // claimed is true only when a reward exists and its claimed flag is true. A missing reward
    // therefore counts as unclaimed and still shows "领取" and the corner marker.
    val reward = state.wellness?.home?.dailyReward
    val claimed = reward?.claimed == true

    Box(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            .background(Tokens.Colors.surface),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 11.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // 礼物盒 tile
            Box(
                modifier = Modifier
                    .size(31.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(Tokens.Colors.gold.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) { Text("🎁", fontSize = 14.sp) }

            Column(modifier = Modifier.weight(1f)) {
                Text("今日奖励", fontSize = 14.5.sp, fontWeight = FontWeight(650), color = Tokens.Colors.ink)
                // For example, a claimed reward gives the subtitle "每天可领一次，今天已领取".
                val sub = buildString {
                    append("每天可领一次，今天")
                    append(if (claimed) "已领取" else "还没领")
                }
                Text(sub, fontSize = 12.sp, color = Tokens.Colors.gray, modifier = Modifier.padding(top = 1.dp))
            }

            // The claim area takes taps only when the reward is unclaimed and no request is
            // loading, which blocks repeated taps during a claim. A missing reward leaves it
            // enabled.
            Box(
                modifier = Modifier
                    .widthIn(min = 41.dp)
                    .height(27.dp)
                    .clickable(enabled = !claimed && !state.rewardLoading, onClick = onClaim),
                contentAlignment = Alignment.Center,
            ) {
                if (state.rewardLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(14.dp),
                        color = Tokens.Colors.gold,
                        strokeWidth = 1.5.dp,
                    )
                } else {
                    // Once claimed, the label shows "+" followed by Format.number of the amount,
                    // or of 0.0 when the amount is missing; before that it shows "领取" in gold.
                    Text(
                        text = if (claimed) "+${Format.number(reward?.amount ?: 0.0)}" else "领取",
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight(650),
                        color = if (claimed) Tokens.Colors.green else Tokens.Colors.gold,
                    )
                }
            }
        }

        // Unclaimed marker in the card's top-end corner
        if (!claimed) {
            // The marker is aligned to the card's top-end corner, then moved 10dp left and 10dp
            // down, so it sits just inside the corner rather than on the edge.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = (-10).dp, y = 10.dp)
                    .size(6.5.dp)
                    .clip(CircleShape)
                    .background(Tokens.Colors.gold),
            )
        }
    }
}

// Nearby-shop banner card with an optional image, title and a corner tag.
@Composable
private fun NearbyAd(decision: CampaignDecision, onClick: () -> Unit) {
    // campaign may be null. The title then falls back to an empty string and no thumbnail is
    // shown.
    val campaign = decision.campaign
    // The shadow modifier comes before clip, so the clip does not cut the shadow off; the press
    // handler covers the whole rounded white card.
    Box(
        Modifier.padding(bottom = 11.dp).fillMaxWidth()
            .cssShadow(SoftShadow, 4.dp, 11.dp, 12.dp)
            .clip(RoundedCornerShape(12.dp)).background(Tokens.Colors.white)
            .pressClickable(onClick = onClick)
    ) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = 46.dp).padding(horizontal = 11.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // The thumbnail appears only for the "image" content type with a non-blank URL. The
            // equality check proves campaign is non-null, so campaign.contentUrl can be read
            // without a safe call.
            if (campaign?.contentType == "image" && !campaign.contentUrl.isNullOrBlank()) {
                AsyncImage(
                    model = campaign.contentUrl, contentDescription = null,
                    modifier = Modifier.width(44.dp).height(32.dp).clip(RoundedCornerShape(7.dp))
                        .background(Tokens.Colors.greenLight),
                    contentScale = ContentScale.Fit
                )
            }
            // Giving the text column weight 1f pushes the chevron to the row's end and lets a long
            // name ellipsize instead of wrapping.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.5.dp)) {
                Text(campaign?.name.orEmpty(), color = Tokens.Colors.ink, fontSize = 14.sp,
                    fontWeight = FontWeight.Bold, maxLines = 1,
                    overflow = TextOverflow.Ellipsis)
                Text("附近商家推荐", color = Tokens.Colors.gray, fontSize = 12.sp)
            }
            Text("›", color = Tokens.Colors.gray, fontSize = 21.sp, lineHeight = 21.sp)
        }
        // 左上标签"周边好店"
        Text(
            "周边好店",
            modifier = Modifier.offset(x = 6.dp, y = 5.dp)
                .clip(RoundedCornerShape(Tokens.Radius.pill)).background(Tokens.Colors.green.copy(alpha = 0.9f))
                .padding(horizontal = 4.dp, vertical = 1.5.dp),
            color = Tokens.Colors.white, fontSize = 10.sp, lineHeight = 12.sp
        )
    }
}

/**
 * This value is used as the corner radius, and also as both the blur and the spread arguments of
 * the activity rows' shadow.
 */
private val cardRadius = 11.dp

/** 楼宇活动区块：标题行 + 每个已发布活动一行卡片。 */
@Composable
private fun ActivityEntry(state: HomeState) {
    // Only rendered when publishedActivities is non-empty, so the title row never appears above an
    // empty list.
    Column(modifier = Modifier.padding(bottom = 11.dp).fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "楼宇活动",
                modifier = Modifier.weight(1.0f),
                color = Tokens.Colors.ink,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // The "查看全部 ›" label has no click handler of its own.
            Text(
                "查看全部 ›",
                color = Tokens.Colors.green,
                fontSize = 12.sp,
                fontWeight = FontWeight(600)
            )
        }
        // One card per activity, in list order; the rows themselves are not clickable.
        for (activity in state.publishedActivities) {
            Row(
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .fillMaxWidth()
                    .cssShadow(SoftShadow, 4.dp, cardRadius, cardRadius)
                    .clip(RoundedCornerShape(cardRadius))
                    .background(Tokens.Colors.white)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1.0f),
                    verticalArrangement = Arrangement.spacedBy(2.5.dp)
                ) {
                    Text(
                        activity.displayName,
                        color = Tokens.Colors.ink,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight(650),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // A null siteName falls back to "物业楼宇", giving for example "物业楼宇 · 已报名 " +
                    // Format.number(participants) + " 人".
                    Text(
                        (activity.siteName ?: "物业楼宇") + " · 已报名 " + Format.number(activity.participants) + " 人",
                        color = Tokens.Colors.gray,
                        fontSize = 11.5.sp
                    )
                }
                Text(
                    "›",
                    modifier = Modifier.padding(start = 7.dp),
                    color = Tokens.Colors.gray,
                    fontSize = 18.sp
                )
            }
        }
    }
}

/**
 * Friend ranking card. The whole card calls onClick; each row shows rank, avatar, name, a progress
 * bar and a level count, and a footer line follows the rows.
 */
@Composable
private fun FriendCard(state: HomeState, onClick: () -> Unit, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            .background(Tokens.Colors.surface)
            .pressClickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 11.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(bottom = 7.dp)) {
            Text("好友今日", modifier = Modifier.weight(1f), color = Tokens.Colors.inkSecondary, fontSize = 14.sp, fontWeight = FontWeight(650))
            Text("全部", color = Tokens.Colors.green, fontSize = 13.5.sp, fontWeight = FontWeight(650))
        }
        // Rows are drawn in the order of friendRows; the rank printed comes from each row's data,
        // not from its position in the list.
        for (row in state.friendRows) {
            val self = row.isSelf
            // For the player's row, bleedHorizontal widens the row by 7dp on each side before
            // clipping and filling, so the highlight overhangs the card padding. The matching 7dp
            // inner padding then puts the content back at the same x as the other rows.
            Row(
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .fillMaxWidth()
                    // The player's own row is highlighted and reaches past the card padding.
                    .then(
                        if (self) Modifier.bleedHorizontal(7.dp).clip(RoundedCornerShape(9.dp)).background(Tokens.Colors.greenLight)
                        else Modifier
                    )
                    .heightIn(min = 31.dp)
                    .padding(horizontal = if (self) 7.dp else 0.dp),
                horizontalArrangement = Arrangement.spacedBy(6.5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The rank sits in a fixed 12dp column, so avatars and names line up across rows.
                Text(row.row.rank.toString(), modifier = Modifier.width(12.dp), color = Tokens.Colors.gray, fontSize = 13.sp, fontWeight = FontWeight(650))
                Box(
                    Modifier
                        .size(23.dp)
                        .clip(CircleShape)
                        .background(Color(if (self) 0xFFCDE5D7 else 0xFFD8E4F0)),
                    contentAlignment = Alignment.Center
                ) {
                    // A non-blank avatar URL loads the image; otherwise the circle shows a text
                    // initial.
                    if (!row.avatarUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = row.avatarUrl,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // The player's row shows "我". Other rows show the nickname's first
                        // character, or "友" when the nickname is null or empty.
                        Text(
                            if (self) "我" else row.row.nickname?.take(1)?.takeIf { it.isNotEmpty() } ?: "友",
                            color = if (self) Tokens.Colors.green else Tokens.Colors.inkSecondary,
                            fontSize = 11.5.sp
                        )
                    }
                }
                Text(
                    if (self) "我" else row.row.nickname ?: "",
                    modifier = Modifier.width(39.dp),
                    color = Tokens.Colors.ink,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(650),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The track takes the width left over after the fixed-width rank, avatar, name and
                // level columns.
                Box(
                    Modifier
                        .weight(1f)
                        .height(6.dp)
                        .clip(RoundedCornerShape(Tokens.Radius.pill))
                        .background(Tokens.Colors.track)
                ) {
                    // scorePercent is clamped to 0..100 before it becomes a fraction. For example,
                    // 40 fills 0.4 of the track, 135 fills it completely, and -5 leaves it empty.
                    Box(
                        Modifier
                            .fillMaxWidth(row.scorePercent.coerceIn(0, 100) / 100f)
                            .height(6.dp)
                            .clip(RoundedCornerShape(Tokens.Radius.pill))
                            .background(if (self) Tokens.Colors.green else Tokens.Colors.gold)
                    )
                }
                // Levels are right-aligned in a 24dp column, so the numbers line up at their right
                // edge.
                Text(
                    Format.number(row.row.scoreLevels),
                    modifier = Modifier.width(24.dp),
                    color = Tokens.Colors.ink,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End
                )
            }
        }
        // Copying friendComparison into a local lets Kotlin smart-cast it to non-null inside the
        // branch below.
        val comparison = state.friendComparison
        // The error takes precedence and gets a tap that retries. Next comes the comparison line,
        // then the empty-list prompt. When there are rows but no comparison and no error, no
        // footer is shown.
        if (state.friendRankingError.isNotEmpty()) {
            ChaseCopy(state.friendRankingError, onRetry)
        } else if (comparison != null) {
            Text(
                buildAnnotatedString {
                    // For example, remainingLevels 3 and an ahead nickname "X" give "再爬 3 层 反超 X
                    // →", with "3 层" in bold ink.
                    append("再爬 ")
                    withStyle(SpanStyle(color = Tokens.Colors.ink, fontWeight = FontWeight.Bold)) {
                        append("${comparison.remainingLevels} 层")
                    }
                    append(" 反超 ${comparison.ahead.row.nickname ?: ""} →")
                },
                modifier = Modifier.padding(top = 4.dp).fillMaxWidth(),
                color = Tokens.Colors.gray,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        } else if (state.friendRows.isEmpty()) {
            ChaseCopy("完成一次爬楼，看看今天排第几 →")
        }
    }
}

/**
 * Measures the content [bleed] wider on each side than the incoming max width and places it
 * shifted left by [bleed], so it reaches past the horizontal padding of its parent.
 */
private fun Modifier.bleedHorizontal(bleed: Dp): Modifier = layout { measurable, constraints ->
    val extra = bleed.roundToPx()
    // For example, maxWidth 300px and extra 20px give exact constraints of 340px, so the content
    // is forced to fill the wider box.
    val wider =
        constraints.copy(
            minWidth = constraints.maxWidth + 2 * extra,
            maxWidth = constraints.maxWidth + 2 * extra,
        )
    val placeable = measurable.measure(wider)
    // The modifier reports only the parent's max width to the layout while placing the content
    // 20px further left, so it overhangs equally on both sides without pushing siblings.
    layout(constraints.maxWidth, placeable.height) { placeable.place(-extra, 0) }
}

/**
 * Centred grey footer text below the friend rows, optionally tappable.
 */
@Composable
private fun ChaseCopy(text: String, onTap: (() -> Unit)? = null) {
    // When onTap is null, the modifier chain is left unchanged, so the empty-list prompt takes no
    // taps.
    Text(
        text,
        color = Tokens.Colors.gray,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        modifier =
            Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
                .let { over ->
                    onTap?.let { action ->
                        // Clickable only when a handler is given, without a ripple.
                        over.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = action,
                        )
                    } ?: over
                },
    )
}

/**
 * Static guest landing view: logo, illustration and copy, then a sample reward card that calls
 * onLogin and a primary start button that calls onPrimary.
 */
@Composable
private fun GuestHome(onLogin: () -> Unit, onPrimary: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 9.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 40.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.mp_login_logo),
                contentDescription = "一起爬",
                modifier = Modifier.width(105.dp).height(36.dp),
                contentScale = ContentScale.Fit,
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 70.dp, bottom = 94.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.mp_together_climb_mark),
                contentDescription = "一起爬",
                modifier = Modifier.size(125.dp),
                contentScale = ContentScale.Fit,
            )
            Text(
                "碰一下，就开始爬楼",
                Modifier.padding(top = 17.dp),
                color = GuestInk,
                fontSize = 17.sp,
                fontWeight = FontWeight(800),
                lineHeight = 17.sp * 1.25f,
            )
            Text(
                "走楼梯攒楼豆，到店兑咖啡券",
                Modifier.padding(top = 5.dp),
                color = GuestGray,
                fontSize = 13.sp,
                lineHeight = 13.sp * 1.4f,
            )
            Text(
                "先体验，喜欢再登录",
                Modifier.padding(top = 1.dp),
                color = GuestGray,
                fontSize = 13.sp,
                lineHeight = 13.sp * 1.4f,
            )
        }

        // The whole reward card leads guests to login.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .cssShadow(color = CardShadow, offsetYCss = 6.dp, blurCss = 14.dp, spreadCss = 13.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(Tokens.Colors.white)
                .pressClickable(onClick = onLogin)
                .padding(horizontal = 10.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFFFAEDC7)),
                contentAlignment = Alignment.Center,
            ) {
                Text("楼", color = Color(0xFFBF8905), fontSize = 17.5.sp, fontWeight = FontWeight(800))
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The reward range shown is fixed text here, not a value read from HomeState.
                Text(
                    "今日奖励 · 10–50 楼豆",
                    color = GuestInk,
                    fontSize = 15.sp,
                    fontWeight = FontWeight(800),
                    lineHeight = 15.sp * 1.3f,
                )
                Text("先看看，登录后可领取", color = GuestGray, fontSize = 11.5.sp)
            }
            // The "领取" tile has no click handler of its own, so tapping it triggers the card's
            // onLogin.
            Box(
                modifier = Modifier
                    .width(44.dp)
                    .height(32.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Tokens.Colors.green),
                contentAlignment = Alignment.Center,
            ) {
                Text("领取", color = Tokens.Colors.white, fontSize = 13.sp, fontWeight = FontWeight(800))
            }
        }

        // The shadow is applied after the top padding in the modifier chain; the leading slot
        // draws the icon before the button text.
        PrimaryButton(
            text = "碰一碰 / 扫码 · 开始爬楼",
            onClick = onPrimary,
            modifier = Modifier.padding(top = 15.dp).cssShadow(
                color = Color(0x331E7F4F),
                offsetYCss = 9.dp,
                blurCss = 19.dp,
                spreadCss = 13.dp,
            ),
            minHeight = 48.dp,
            cornerRadius = 13.dp,
            fontSize = 15.5.sp,
            fontWeight = FontWeight.Bold,
            leading = {
                Image(
                    painter = painterResource(R.drawable.mp_tbar_signup),
                    contentDescription = null,
                    modifier = Modifier.size(21.dp),
                    contentScale = ContentScale.Fit,
                )
            },
        )
    }
}

/**
 * Assigns the pair to the state holder. Readers of its value in composition are then recomposed;
 * the non-null type means this holder cannot be set to null.
 */
internal fun setPairState(state: MutableState<Pair<String, String>>, pair: Pair<String, String>) {
    state.value = pair
}

/**
 * Returns the holder's current HomeState. When called during composition, this registers a read of
 * that state.
 */
private fun homeStateOf(state: State<HomeState>): HomeState {
    return state.value
}
