package net.lorvidor.app.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.theme.Tokens

/** 深墨色。 */
private val GuestInk = Color(0xFF123B29)
/** 次级灰字色。 */
private val GuestGray = Color(0xFF8E8E93)
/** 卡片阴影色。 */
private val CardShadow = Color(0x0F143223)
/** 较浅的阴影色。 */
private val SoftShadow = Color(0x0D143223)

/**
 * 首页：已登录时依次展示头部、目标进度环、连续天数卡、奖励卡、附近广告、健康动态、
 * 好友卡与开始爬楼按钮；未登录时展示 [GuestHome] 引导。
 */
@Composable
fun HomeScreen(onNavigate: (String) -> Unit, viewModel: HomeViewModel = hiltViewModel()) {
    // Collection pauses while the screen is below STARTED, so state may lag until it resumes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    // 未登录引导弹窗 (title to body)。
    var loginPrompt by remember { mutableStateOf<Pair<String, String>?>(null) }
    // 每次真正进入前台（onResume）都通知 ViewModel。
    LifecycleResumeEffect(Unit) { viewModel.onShow(); onPauseOrDispose {} }
    // Keyed on Unit, so the event stream is collected once for the life of this composition and is
    // not restarted on recomposition.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is HomeEvent.Toast -> toast(event.text)
                // A login requirement both toasts and raises the dialog, which stays up until one
                // of its buttons clears loginPrompt.
                HomeEvent.NeedLogin -> {
                    toast("需要登录后使用")
                    loginPrompt = "请先登录" to "登录后即可开启上楼、盲盒等功能。是否前往登录？"
                }
                is HomeEvent.Navigate -> onNavigate(event.route)
            }
        }
    }

    // The dialog exists only while loginPrompt is non-null, and both buttons reset it to null to
    // close it.
    loginPrompt?.let { (title, content) ->
        ConfirmDialog(
            title = title,
            content = content,
            confirmText = "去登录",
            cancelText = "继续浏览",
            onConfirm = { loginPrompt = null; onNavigate(Routes.login()) },
            onCancel = { loginPrompt = null },
        )
    }

    // 点"开始上楼"：已登录直接跳爬楼；未登录提示并引导登录。
    val startClimb: () -> Unit = {
        if (viewModel.guardLogin("开始上楼")) {
            onNavigate(Routes.CLIMB)
        }
    }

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
        val homeState = state
        if (homeState.loggedIn) {
        HomeHead(homeState) { onNavigate("profile") }
        // Until wellness data is present, all cards are skipped, but the head and start button
        // still render.
        if (homeState.wellness != null) {
            GoalRing(homeState) { onNavigate("daily-goal") }
            StreakCard(homeState) { onNavigate("calendar") }
            RewardCard(homeState) { viewModel.claimReward() }
            // 有附近广告决策时才出块。
            homeState.nearbyDecision?.let { d -> NearbyAd(d) { viewModel.onNearbyTap() } }
            // 健康动态为空时不渲染入口卡。
            if (homeState.publishedActivities.isNotEmpty()) ActivityEntry(homeState)
            FriendCard(
                homeState,
                { onNavigate(Routes.ranking("today")) },
                { viewModel.loadFriendRanking() },
            )
        }
        // 有进行中任务时，按钮文案提示返回爬楼。
        val startLabel =
            if (homeState.currentTask != null) "返回爬楼进行中" else "碰一下 / 扫码 开始爬楼"
        // Shown to every logged-in user, whether or not wellness has loaded.
        PrimaryButton(
            startLabel,
            startClimb,
            Modifier.padding(top = 4.dp),
            fontWeight = FontWeight.Bold,
        )
        } else {
            // The guest start action still goes through startClimb, so guardLogin decides whether
            // climbing may proceed.
            GuestHome({ onNavigate(Routes.login()) }, startClimb)
        }
    }
}
