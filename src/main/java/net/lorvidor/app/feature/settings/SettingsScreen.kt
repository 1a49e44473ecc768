/*
 * Renders the settings page from SettingsViewModel state and sends every user action back to the
 * view model or out through the navigation callbacks. Rows are laid out inside rounded card
 * groups. ItemRow supplies the shared row layout, and LinkItem and ToggleItem differ only in their
 * trailing content and in whether the whole row is clickable. One-off events are handled
 * separately from state, by SettingsEventCollector, which receives the toast host and onLoggedOut.
 */
package net.lorvidor.app.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.core.config.Environment
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.PageColumn
import net.lorvidor.app.ui.components.PageScaffold
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.theme.Tokens

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onNavigate: (String) -> Unit,
    onLoggedOut: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // Collection stops while the lifecycle is below STARTED, and each new state value recomposes
    // the whole screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    // One-off events from the view model, collected for the lifetime of the screen
    LaunchedEffect(Unit) { viewModel.events.collect(SettingsEventCollector(toast, onLoggedOut)) }
    // Each dialog is shown for as long as its flag in state is true. Closing one therefore depends
    // on the called view model method updating that flag.
    if (state.confirmLogout) ConfirmDialog(
        "退出登录",
        "退出后需要重新登录，是否继续？",
        accent = Tokens.Colors.red,
        onConfirm = viewModel::logout,
        onDismiss = viewModel::dismissDialogs
    )
    if (state.confirmClearCache) ConfirmDialog(
        "隐私与数据",
        "将清除运行配置、协议版本缓存与楼梯指引记忆，不影响登录状态。",
        confirmText = "清理缓存",
        onConfirm = viewModel::clearCache,
        onDismiss = viewModel::dismissDialogs
    )
    // Confirm and dismiss both call dismissDialogs, so every way of closing this dialog runs the
    // same handler.
    if (state.showAbout) ConfirmDialog(
        "关于一起爬",
        "一起爬 v1.0.1\n让每天上下楼，都算数\n示例工作室",
        cancelText = null,
        onConfirm = viewModel::dismissDialogs,
        onDismiss = viewModel::dismissDialogs
    )
    PageScaffold("设置", onBack) {
        PageColumn(pad = 16.dp, gap = 7.dp, bottomPad = 26.dp) {
            SettingsGroup {
                ToggleItem(
                    "音",
                    "活动音效",
                    state.settings.soundEnabled,
                    viewModel::setSound,
                    last = true
                )
            }
            SettingsGroup {
                // The destination depends on login state: signed-in users go to ACCOUNT_PROFILE,
                // and everyone else goes to the route returned by Routes.login().
                LinkItem("👤", "个人资料") { onNavigate(if (state.loggedIn) Routes.ACCOUNT_PROFILE else Routes.login()) }
                LinkItem("🎯", "我的爬楼目标", last = true) { onNavigate(Routes.DAILY_GOAL) }
            }
            SettingsGroup {
                ToggleItem("🔔", "爬楼提醒", state.settings.climbReminder, viewModel::setReminder)
                ToggleItem(
                    "📣",
                    "活动通知",
                    state.settings.activityNotification,
                    viewModel::setNotification
                )
                ToggleItem(
                    "🎯",
                    "个性化推荐",
                    state.settings.personalized,
                    viewModel::setPersonalized,
                    last = true
                )
            }
            SettingsGroup {
                // This row does not navigate. It calls askClearCache, and the clear-cache dialog
                // above appears only when state.confirmClearCache becomes true.
                LinkItem(
                    "🔒",
                    "隐私与数据",
                    onClick = viewModel::askClearCache
                )
                // Account cancellation is offered only to signed-in users. Hiding the row shifts
                // the rows below it up without changing their dividers.
                if (state.loggedIn) LinkItem("注", "账号注销") { onNavigate(Routes.ACCOUNT_CANCEL) }
                LinkItem("📄", "用户协议与隐私政策") { onNavigate(Routes.legal("agreement")) }
                LinkItem("📄", "隐私政策") { onNavigate(Routes.legal("privacy")) }
                LinkItem("⚠", "运动风险告知声明") { onNavigate(Routes.risk("notice")) }
                LinkItem("ℹ", "关于一起爬", trailing = "v1.0.1 ›", last = true) { viewModel.showAbout() }
            }
            // The environment switcher is rendered only when state.allowEnvSwitch is true.
            if (state.allowEnvSwitch) {
                Text(
                    "调试 · 后端环境（仅 debug 构建）",
                    color = Tokens.Colors.gray,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(start = 4.dp, top = 18.dp)
                )
                SettingsGroup {
                    // There is one row per Environment entry, and the current entry is found by
                    // equality. last is set only for lastIndex; with three entries, only index 2
                    // omits its divider.
                    Environment.entries.forEachIndexed { index, environment ->
                        LinkItem(
                            "环",
                            "${environment.label} · ${environment.baseUrl}",
                            trailing = if (environment == state.environment) "当前" else "›",
                            last = index == Environment.entries.lastIndex
                        ) { viewModel.switchEnvironment(environment) }
                    }
                }
            }
            if (state.loggedIn) {
                SettingsGroup {
                    // The logout control is a plain centered Box rather than an ItemRow, so it has
                    // no icon, no chevron and no divider.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp)
                            .clickable(onClick = viewModel::askLogout),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("退出登录", color = Tokens.Colors.red, fontSize = 15.sp)
                    }
                }
            }
        }
    }
}

@Composable
private fun SettingsGroup(content: @Composable ColumnScope.() -> Unit) {
    // Modifier order matters here. The top padding comes before clip and background, so it leaves
    // a gap outside the card. The horizontal padding comes after them, so it insets the content
    // inside the card.
    Column(
        Modifier
            .padding(top = 11.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Tokens.Colors.surface)
            .padding(horizontal = 14.dp),
        content = content
    )
}

@Composable
private fun SettingsIcon(label: String) {
    // The label is drawn in a 22dp rounded square, whether it is an emoji or a single character.
    Box(
        Modifier
            .size(22.dp)
            .clip(RoundedCornerShape(6.5.dp))
            .background(Tokens.Colors.greenLight), contentAlignment = Alignment.Center
    ) {
        Text(
            label,
            color = Tokens.Colors.green,
            fontSize = 11.5.sp,
            fontWeight = FontWeight(750),
            lineHeight = 12.sp
        )
    }
}

/**
 * Shared row layout. A null onClick leaves the row non-clickable, and the divider is drawn under
 * the row unless last is true.
 */
@Composable
private fun ItemRow(
    icon: String,
    title: String,
    last: Boolean,
    onClick: (() -> Unit)?,
    trailing: @Composable () -> Unit
) {
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SettingsIcon(icon)
            Spacer(Modifier.width(9.dp))
            // weight(1f) gives the title all the width left over after the icon and the trailing
            // content, which pushes the trailing content to the end. Long titles, such as
            // environment URLs, are cut to one line with an ellipsis.
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = Tokens.Colors.ink,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            trailing()
        }
        // The divider is a 0.5dp line spanning the full width of the group's padded content.
        if (!last) Box(
            Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(Tokens.Colors.line)
        )
    }
}

@Composable
private fun LinkItem(
    icon: String,
    title: String,
    trailing: String? = null,
    last: Boolean = false,
    onClick: () -> Unit
) {
    ItemRow(icon, title, last, onClick) {
        // An explicit trailing string, such as a version or "当前", replaces the default gray
        // chevron.
        if (trailing != null) Text(
            trailing,
            color = Tokens.Colors.gray,
            fontSize = 12.5.sp
        ) else Text("›", color = Tokens.Colors.grayLight, fontSize = 18.5.sp)
    }
}

@Composable
private fun ToggleItem(
    icon: String,
    title: String,
    checked: Boolean,
    onChange: (Boolean) -> Unit,
    last: Boolean = false
) {
    // Passing null as onClick keeps the row itself inert, so only the Switch reacts to taps and
    // reports the new value through onChange.
    ItemRow(icon, title, last, null) {
        // scale shrinks only the drawing. The Switch still takes its full layout size, so the row
        // height does not change. The Switch is controlled: it shows the checked value from state
        // until that state changes.
        Switch(
            checked = checked,
            onCheckedChange = onChange,
            modifier = Modifier.scale(0.82f),
            colors = SwitchDefaults.colors(
                checkedThumbColor = Tokens.Colors.white,
                checkedTrackColor = Tokens.Colors.green,
                checkedBorderColor = Tokens.Colors.green,
                uncheckedThumbColor = Tokens.Colors.white,
                uncheckedTrackColor = Tokens.Colors.track,
                uncheckedBorderColor = Tokens.Colors.track
            )
        )
    }
}
