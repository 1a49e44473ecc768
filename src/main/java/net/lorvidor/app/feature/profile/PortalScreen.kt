/*
 * Renders a profile page that reads PortalViewModel state with lifecycle awareness and shows the
 * signed-in user's header, a card with one row per portal in state.portals, and a logout button.
 * Taps go back into the view model through choose and askLogout, and a separate one-shot event
 * flow drives toasts and navigation to home or out after logout. The confirmation dialog is shown
 * only while state.confirmLogout is true; its confirm calls logout and its cancel calls
 * cancelLogout. The header and portal card scroll together while the logout button stays pinned
 * beneath them.
 */
package net.lorvidor.app.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apartment
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import net.lorvidor.app.core.portal.Portal
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.TopBar
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/**
 * Colors used only by this screen: page background, main text, muted secondary text, and the
 * dividers between portal rows.
 */
private val IdentityBg = Color(0xFFF2F2F7)
private val IdentityInk = Color(0xFF14321F)
private val IdentityMuted = Color(0xFF8E8E93)
private val IdentityLine = Color(0xFFF0F0F2)
/**
 * The border and text colors of the logout button.
 */
private val LogoutBorder = Color(0xFFE6B7AD)
private val LogoutInk = Color(0xFFC0503C)

/**
 * Maps each portal to its label, a one-line description, an icon and two colors for the icon tile.
 * The when has no else branch, so a new Portal value needs its own branch here or this expression
 * stops compiling.
 */
private fun identityStyle(portal: Portal): IdentityStyle = when (portal) {
    Portal.PARTICIPANT -> IdentityStyle("用户", "爬楼 · 商城 · 我的券包", Icons.Outlined.PersonOutline, Tokens.Colors.green, Tokens.Colors.greenLight)
    Portal.PROPERTY -> IdentityStyle("物业 · 管理员", "查看楼盘、点位与报修工单", Icons.Outlined.Apartment, Color(0xFFB8860B), Color(0xFFF8F2E1))
    Portal.MERCHANT -> IdentityStyle("商家 · 店长", "管理券包、核销记录与门店数据", Icons.Outlined.Storefront, Color(0xFF2F6FD0), Color(0xFFEAF3FF))
    Portal.VERIFIER -> IdentityStyle("核销员", "仅核销 · 看不到经营数据", Icons.Outlined.TaskAlt, Color(0xFF6A4FCE), Color(0xFFF0EEFB))
}

/**
 * Identity switch page: lists the available portals, marks the current one
 * and offers logout behind a confirmation dialog.
 */
@Composable
fun PortalScreen(
    onBack: () -> Unit,
    onHome: () -> Unit,
    onLoggedOut: () -> Unit,
    viewModel: PortalViewModel = hiltViewModel(),
) {
    // With the by delegate, each change to the view model's state triggers recomposition.
    // Collection pauses while the lifecycle is below the started state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current

    // Keyed on Unit, so the collector starts once when the screen enters composition and is
    // cancelled when it leaves. Events emitted while it is not running are not handled here.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is PortalEvent.Toast -> toast.show(event.message)
                is PortalEvent.Home -> onHome()
                is PortalEvent.LoggedOut -> onLoggedOut()
            }
        }
    }

    // The dialog's visibility is driven entirely by state. askLogout and cancelLogout only change
    // that flag, and the dialog is drawn above the page content.
    if (state.confirmLogout) {
        ConfirmDialog(
            title = "退出登录",
            message = "退出后需要重新登录，是否继续？",
            danger = Color(0xFFD9342B),
            onConfirm = viewModel::logout,
            onCancel = viewModel::cancelLogout,
        )
    }

    Column(Modifier.fillMaxSize().background(IdentityBg)) {
        TopBar(title = "切换身份", onBack = onBack)
        // A half-dp hairline separating the top bar from the content.
        Box(Modifier.fillMaxWidth().height(0.5.dp).background(Tokens.Colors.track))

        // navigationBarsPadding keeps the pinned logout button above the system navigation bar.
        Column(
            Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
        ) {
            // Header and the identity cards share one scroll column.
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(top = 16.dp),
            ) {
                // user may be null, for example before the profile loads. Every field read below
                // falls back to placeholder text in that case.
                val user = state.user
                Row(
                    Modifier.fillMaxWidth().padding(start = 2.dp, end = 2.dp, top = 6.dp, bottom = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The gradient circle shows whenever there is no avatar. When a URL is
                    // present, the cropped image covers it at the same 52dp size.
                    Box(
                        Modifier.size(52.dp).clip(CircleShape)
                            .background(Brush.linearGradient(listOf(Tokens.Colors.greenLight, Tokens.Colors.green))),
                        contentAlignment = Alignment.Center,
                    ) {
                        val avatarUrl = user?.avatarUrl
                        // isNullOrBlank sends both null and whitespace-only URLs to the
                        // initial-letter fallback.
                        if (!avatarUrl.isNullOrBlank()) {
                            AsyncImage(
                                model = avatarUrl,
                                contentDescription = null,
                                modifier = Modifier.size(52.dp).clip(CircleShape),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            // Uses the first character of the trimmed nickname. For example, "
                            // Amy " gives "A". A nickname of "   " trims to "", take(1) gives "",
                            // and ifEmpty turns that into null, so the fixed fallback character is
                            // shown. A null user or nickname falls back the same way.
                            Text(
                                user?.nickname?.trim()?.take(1)?.ifEmpty { null } ?: "爬",
                                color = Tokens.Colors.white,
                                fontSize = 18.5.sp,
                                fontWeight = FontWeight(800),
                            )
                        }
                    }
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the text column the remaining row width, which is what lets
                    // the single-line name ellipsize instead of pushing past the edge.
                    Column(Modifier.weight(1f)) {
                        Text(
                            user?.displayName ?: "爬楼的人",
                            color = IdentityInk,
                            fontSize = 19.5.sp,
                            fontWeight = FontWeight(800),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // An ID that is null or empty shows as "-". For example, a resolvedIdText
                        // of "" gives "… 用户 ID -".
                        Text(
                            "一起爬账号 · 用户 ID ${user?.resolvedIdText?.ifEmpty { null } ?: "-"}",
                            Modifier.padding(top = 2.dp),
                            color = IdentityMuted,
                            fontSize = 13.5.sp,
                        )
                    }
                }

                // In the card's modifier chain the shadow comes before clip, and clip only affects
                // the modifiers and content after it.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .cssShadow(Color(0x0D143223), 5.dp, 14.dp, 15.dp)
                        .clip(RoundedCornerShape(15.dp))
                        .background(Tokens.Colors.white),
                ) {
                    // Rows appear in the order of state.portals. The index is used only to decide
                    // where dividers go. An empty list leaves the card with no rows.
                    state.portals.forEachIndexed { index, portal ->
                        val style = identityStyle(portal)
                        // A row is tagged as current when its portal equals state.currentPortal.
                        // If currentPortal matches no entry, no row shows the tag.
                        val isCurrent = portal == state.currentPortal
                        // clickable comes before padding, so the padded area is part of the tap
                        // target. Tapping the current portal still calls choose, and the view
                        // model decides what that does.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .heightIn(min = 66.dp)
                                .clickable { viewModel.choose(portal) }
                                .padding(horizontal = 15.dp, vertical = 14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A rounded tile behind the icon, filled with the portal's second
                            // color, while the icon uses the first color as its tint.
                            Box(
                                Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(style.background),
                                contentAlignment = Alignment.Center,
                            ) {
                                Icon(style.icon, null, Modifier.size(23.dp), tint = style.tint)
                            }
                            Spacer(Modifier.width(12.dp))
                            Column(Modifier.weight(1f)) {
                                Text(
                                    style.name,
                                    color = IdentityInk,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight(800),
                                    lineHeight = 18.sp,
                                )
                                Text(
                                    style.description,
                                    Modifier.padding(top = 1.5.dp),
                                    color = IdentityMuted,
                                    fontSize = 13.sp,
                                    lineHeight = 15.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }
                            // The current portal shows a pill badge; every other row shows a
                            // chevron.
                            if (isCurrent) {
                                Text(
                                    "当前",
                                    Modifier
                                        .clip(RoundedCornerShape(Tokens.Radius.pill))
                                        .background(Color(0xFFEEF6F1))
                                        .padding(horizontal = 6.dp, vertical = 3.dp),
                                    color = Tokens.Colors.green,
                                    fontSize = 12.5.sp,
                                    fontWeight = FontWeight(800),
                                )
                            } else {
                                Text("›", color = Tokens.Colors.grayLight, fontSize = 21.sp)
                            }
                        }
                        // A divider follows every row except the last. With four portals,
                        // lastIndex is 3, so dividers follow rows 0, 1 and 2.
                        if (index < state.portals.lastIndex) {
                            Box(Modifier.fillMaxWidth().height(0.5.dp).background(IdentityLine))
                        }
                    }
                }
            }

            // This spacer and the button sit outside the scroll column. The weight(1f) on that
            // column hands it the leftover height, so the button stays at the bottom.
            Spacer(Modifier.height(12.dp))
            // Tapping only calls askLogout. The actual logout runs from the dialog's confirm
            // action. The border uses the same rounded shape as the clip so the two outlines
            // match.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(Tokens.Size.buttonHeight)
                    .clip(RoundedCornerShape(Tokens.Radius.button))
                    .background(Tokens.Colors.white)
                    .border(1.dp, LogoutBorder, RoundedCornerShape(Tokens.Radius.button))
                    .pressClickable(onClick = { viewModel.askLogout() }),
                contentAlignment = Alignment.Center,
            ) {
                // The button label uses the shared button text size, tinted with the logout ink
                // color.
                Text("退出登录", color = LogoutInk, fontSize = Tokens.Type.button, fontWeight = FontWeight(800))
            }
        }
    }
}
