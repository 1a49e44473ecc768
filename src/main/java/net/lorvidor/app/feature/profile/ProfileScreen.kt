/*
 * Profile tab for the user, which reads ProfileViewModel state and redraws on each change. On
 * every resume it calls viewModel.onShow, and one-off events from the view model go to the toast
 * host or to goHome. Guests get a login card. Logged-in users get their identity, the balance,
 * coupon, message and badge counts, the invite code card and, when present, the contribution card.
 * The link list and logout sit below these. Card, Count and Link are the private layout pieces
 * that every section shares.
 */
package net.lorvidor.app.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.Divider
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.PageColumn
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.YpTextField
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/** 我的：用户、汇总、邀请码与贡献、手动绑定邀请、各页入口；游客看到登录提示。 */
@Composable
fun ProfileScreen(
    onNavigate: (String) -> Unit,
    goHome: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    // Kept only with remember, so an open logout confirmation is closed again when the activity is
    // recreated.
    var confirmLogout by remember { mutableStateOf(false) }
    // viewModel.onShow runs on every resume, including a return from any of the pages opened from
    // this screen.
    LifecycleResumeEffect(Unit) { viewModel.onShow(); ProfileScreenPauseOrDisposeEffect(this) }
    // Keyed on Unit, so one collector starts when the screen enters composition and runs until the
    // screen leaves it.
    LaunchedEffect(Unit) { viewModel.events.collect(ProfileEventCollector(toast, goHome)) }

    // Confirming clears the prompt before navigating, so state.loginPrompt is already false when
    // the user comes back.
    if (state.loginPrompt) ConfirmDialog(
        title = "请先登录",
        content = "登录后可查看楼豆、券包与消息",
        confirmText = "去登录",
        onConfirm = { viewModel.dismissLoginPrompt(); onNavigate(Routes.login()) },
        onDismiss = viewModel::dismissLoginPrompt,
    )
    if (confirmLogout) ConfirmDialog(
        title = "退出登录",
        content = "退出后需要重新登录，是否继续？",
        onConfirm = { confirmLogout = false; viewModel.logout() },
        onDismiss = { confirmLogout = false },
    )

    Column(Modifier.fillMaxSize().background(Tokens.Colors.page)) {
        PageColumn(gap = 12.dp) {
            val user = state.user
            // The login card also shows when loggedIn is true but no user has loaded, so both must
            // hold for the profile cards.
            if (!state.loggedIn || user == null) {
                Card {
                    Text("未登录", color = Tokens.Colors.ink, fontSize = 20.sp, fontWeight = FontWeight(700))
                    PrimaryButton(text = "登录 / 注册", onClick = viewModel::promptLogin, modifier = Modifier.padding(top = 12.dp))
                }
            } else {
                Card {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(52.dp).clip(CircleShape).background(Tokens.Colors.greenLight), contentAlignment = Alignment.Center) {
                            // A null or blank avatar URL falls back to the first character of
                            // displayName; an empty name shows an empty circle.
                            if (!user.avatarUrl.isNullOrBlank()) {
                                AsyncImage(user.avatarUrl, null, Modifier.size(52.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                            } else {
                                Text(user.displayName.take(1), color = Tokens.Colors.green, fontSize = 20.sp, fontWeight = FontWeight(800))
                            }
                        }
                        Column(Modifier.padding(start = 12.dp)) {
                            Text(user.displayName, color = Tokens.Colors.ink, fontSize = 20.sp, fontWeight = FontWeight(700))
                            Text("ID ${user.resolvedIdText}", color = Tokens.Colors.gray, fontSize = 13.sp)
                        }
                    }
                    Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        // A missing account shows Format.number(0.0) rather than hiding the count.
                        Count("楼豆", Format.number(state.account?.availableBalance ?: 0.0)) { onNavigate(Routes.POINTS) }
                        Count("券包", state.couponCount.toString()) { onNavigate(Routes.WALLET) }
                        Count("消息", state.notificationCount.toString()) { onNavigate(Routes.NOTIFICATIONS) }
                        // The badge count has an empty click handler, so tapping it does nothing.
                        Count("勋章", state.badgeCount.toString()) {}
                    }
                }
                Card {
                    // A missing invitation or code becomes "", which shows as "—" and turns the
                    // copy tap into a no-op.
                    val code = state.invitation?.inviteCode.orEmpty()
                    Link("我的邀请码", code.ifEmpty { "—" }) {
                        if (code.isNotEmpty()) {
                            clipboard.setText(AnnotatedString(code))
                            // The clipboard is written at once; only the toast runs in the
                            // screen's coroutine scope.
                            scope.launch { showCopiedToast(toast) }
                        }
                    }
                    YpTextField(value = state.inviteInput, onValueChange = viewModel::onInviteInput, placeholder = "输入好友邀请码")
                    // bindInviteCode takes no argument, so the code it binds comes from the view
                    // model's state, which onInviteInput updates.
                    PrimaryButton(text = "绑定邀请", onClick = viewModel::bindInviteCode, modifier = Modifier.padding(top = 8.dp))
                }
                // The contribution card shows only when contribution is non-null, for example
                // {totalScoreLevels 120, theoreticalCarbonKg 3.5}, which reads "累计 120 层 · 减碳 3.5
                // kg" if Format.number drops no digits.
                state.contribution?.let {
                    Card {
                        Text("我的贡献", color = Tokens.Colors.ink, fontSize = 15.sp, fontWeight = FontWeight(650))
                        Text(
                            "累计 ${Format.number(it.totalScoreLevels)} 层 · 减碳 ${Format.number(it.theoreticalCarbonKg)} kg",
                            color = Tokens.Colors.gray,
                            fontSize = 13.sp,
                        )
                    }
                }
            }
            // This card sits outside the login branch, so guests see the same links.
            Card {
                Link("我的券包") { onNavigate(Routes.WALLET) }
                Link("我的楼豆") { onNavigate(Routes.POINTS) }
                Link("消息通知") { onNavigate(Routes.NOTIFICATIONS) }
                Link("排行榜") { onNavigate(Routes.ranking()) }
                Link("爬楼日历") { onNavigate(Routes.CALENDAR) }
                Link("我的爬楼目标") { onNavigate(Routes.DAILY_GOAL) }
                // When shown, the portal link uses workPortalHint as its trailing text in place of
                // the arrow.
                if (state.hasWorkPortal) Link("切换身份", state.workPortalHint) { onNavigate(Routes.PORTAL) }
                // last = true leaves out the divider below the final row.
                Link("设置", last = true) { onNavigate(Routes.SETTINGS) }
            }
            // Depends only on loggedIn, so a logged-in user whose profile has not loaded still
            // gets logout.
            if (state.loggedIn) {
                Text(
                    "退出登录",
                    color = Tokens.Colors.red,
                    fontSize = 15.sp,
                    modifier = Modifier.align(Alignment.CenterHorizontally).pressClickable { confirmLogout = true }.padding(12.dp),
                )
            }
        }
    }
}

/**
 * Rounded surface panel; its children stack in a padded Column.
 */
@Composable
private fun Card(content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(15.dp)).background(Tokens.Colors.surface).padding(15.dp),
    ) { content() }
}

@Composable
private fun Count(label: String, value: String, onClick: () -> Unit) {
    // The whole column is the tap target, with value over label.
    Column(Modifier.pressClickable(onClick = onClick).padding(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Tokens.Colors.green, fontSize = 18.sp, fontWeight = FontWeight(750))
        Text(label, color = Tokens.Colors.gray, fontSize = 12.sp)
    }
}

/**
 * One tappable row of at least 46dp, with the title taking the free width and trailing text (an
 * arrow by default) at the end.
 */
@Composable
private fun Link(title: String, trailing: String = "›", last: Boolean = false, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = 46.dp).pressClickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, modifier = Modifier.weight(1f), color = Tokens.Colors.ink, fontSize = 15.sp)
        Text(trailing, color = Tokens.Colors.gray, fontSize = 13.sp)
    }
    // The divider is emitted after the row, not inside it, so the caller's Column places it under
    // the row.
    if (!last) Divider()
}
