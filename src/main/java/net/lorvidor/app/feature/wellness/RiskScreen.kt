/*
 * Renders a scrollable exercise-risk disclosure page from RiskViewModel state. The body is either
 * server-supplied content or a built-in set of sections, followed by an acceptance checkbox and a
 * confirm button. The screen only reads state (title, version, content, minimumAge, accepted,
 * saving) and forwards taps to toggleAccepted and confirm. Results come back as one-shot RiskEvent
 * values: Toast shows a message and Done invokes onAccepted. The from argument picks the mode:
 * "notice" makes the page read-only, and "entry" changes the confirm label.
 */
package net.lorvidor.app.feature.wellness

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.TopBar
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.theme.Tokens

/**
 * Page palette shared by the private composables below; RiskInk colours both the main title and
 * each section heading.
 */
private val RiskPageBg = Color(0xFFF2F2F7)

private val RiskInk = Color(0xFF1A1A1A)

private val RiskVersion = Color(0xFF8E8E93)

private val RiskCalloutBg = Color(0xFFFFF8E8)

private val RiskCalloutInk = Color(0xFF5D491E)

private val RiskCheckInk = Color(0xFF26312D)

@Composable
fun RiskScreen(
    from: String,
    onBack: () -> Unit,
    onAccepted: () -> Unit,
    viewModel: RiskViewModel = hiltViewModel(),
) {
    // Recomposes on every new state emission and stops collecting while the lifecycle is below
    // STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    // Only the exact strings "entry" and "notice" are recognised; any other value gets acceptance
    // controls plus the "同意并返回扫码" label.
    val fromEntry = from == "entry"
    val fromNotice = from == "notice"

    // 收集一次性事件：提示消息，或同意完成后回调。
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the collector starts once when the screen enters composition and is
        // cancelled when it leaves; the toast and onAccepted captured at that point serve the
        // effect's whole life.
        viewModel.events.collect { event ->
            when (event) {
                is RiskEvent.Toast -> toast.show(event.message)
                RiskEvent.Done -> onAccepted()
            }
        }
    }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(RiskPageBg),
    ) {
        TopBar(title = "运动风险告知", onBack = onBack)
        // weight(1f) gives this column the height left under TopBar; scroll comes before padding
        // so the padding scrolls with the content, and the navigation bar inset is added inside
        // it.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 18.dp, top = 14.dp, end = 18.dp, bottom = 28.dp)
                    .navigationBarsPadding(),
        ) {
            // A blank title (empty or whitespace only) falls back to the built-in heading; the
            // version line below follows the same rule.
            Text(
                text = state.title.ifBlank { "运动风险告知声明" },
                color = RiskInk,
                fontSize = 20.sp,
                fontWeight = FontWeight(750),
                lineHeight = (20 * 1.3).sp,
            )
            Text(
                text = state.version.ifBlank { "V2.0 · 2026-08-08 生效" },
                color = RiskVersion,
                fontSize = 13.5.sp,
                lineHeight = (13.5 * 1.5).sp,
                modifier = Modifier.padding(top = 4.dp),
            )
            // Non-blank content replaces the entire built-in block, including the callout and the
            // sentence that shows minimumAge.
            if (state.content.isNotBlank()) {
                Text(
                    text = state.content,
                    color = Tokens.Colors.inkSecondary,
                    fontSize = 15.sp,
                    lineHeight = (15 * 1.8).sp,
                    modifier =
                        Modifier
                            .padding(top = 14.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(11.dp))
                            .background(Color.White)
                            .padding(horizontal = 12.dp, vertical = 13.dp),
                )
            } else {
                // 无下发内容时的默认说明：强调条 + 主要风险 / 不适合的情形 / 现场安全 / 未成年人 / 责任说明。
                RiskCallout("爬楼属于具有一定强度的运动。开始前请确认身体状态和现场条件，任何应用提示都不能替代个人判断、医疗建议或现场管理要求。")
                // first = true drops this section's top padding because the callout above already
                // ends with 16dp of bottom spacing.
                RiskSection(
                    title = "主要风险",
                    body = "楼梯运动可能发生滑倒、踩空、碰撞、肌肉或关节损伤，也可能诱发心脑血管、呼吸系统等既有疾病风险。上下楼均按同一安全标准对待。",
                    first = true,
                )
                RiskSection(
                    title = "不适合参与的情形",
                    body = "存在医生不建议剧烈运动的疾病、近期手术或损伤、饮酒、服用影响运动能力的药物、明显疲劳或任何身体不适时，请勿参与；有疑问应先咨询医生。",
                )
                RiskSection(
                    title = "现场安全",
                    body = "请穿着合适鞋具，使用扶手，保持合理速度，勿追逐、逆行、边走边看手机或阻塞消防通道。发现照明、台阶、积水、拥挤等风险时立即停止并联系物业。",
                )
                // minimumAge comes from state; with a value of 12, for example, the sentence reads
                // "未满 12 周岁须由监护人同意并陪同".
                RiskSection(
                    title = "未成年人",
                    body = "未满 18 周岁应在监护人指导下使用；未满 ${state.minimumAge} 周岁须由监护人同意并陪同。监护人应根据未成年人的身体情况决定是否参与。",
                )
                RiskSection(
                    title = "责任说明",
                    body = "平台仅提供记录、积分和活动服务，不提供医疗、健身或康复保证。物业、商家及其他第三方分别对其场地、商品或服务承担相应责任；依法不能排除或限制的责任不受本声明影响。",
                )
            }

            // In notice mode neither checkbox nor button is composed, so confirm cannot be reached
            // from this screen.
            if (!fromNotice) {
                // 须主动勾选后才能确认。
                val interaction = remember { MutableInteractionSource() }
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 18.dp, bottom = 9.dp)
                            .clickable(interactionSource = interaction, indication = null) {
                                // WxCheckbox has no click handler of its own; this row handler is
                                // the only toggle path, and the box simply mirrors state.accepted.
                                viewModel.toggleAccepted()
                            },
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    WxCheckbox(checked = state.accepted, modifier = Modifier.padding(top = 2.5.dp))
                    Text(
                        text = "我已单独阅读并理解上述风险，自愿开始本次运动",
                        color = RiskCheckInk,
                        fontSize = 14.5.sp,
                        lineHeight = (14.5 * 1.6).sp,
                    )
                }
                // The button stays disabled until accepted is true and shows loading while saving.
                PrimaryButton(
                    label = if (fromEntry) "同意并继续" else "同意并返回扫码",
                    onClick = viewModel::confirm,
                    enabled = state.accepted,
                    loading = state.saving,
                    height = 46.dp,
                    fontSize = 17.sp,
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
        }
    }
}

/** 固定免责强调条。 */
@Composable
private fun RiskCallout(text: String) {
    // IntrinsicSize.Min sizes the row to its children's intrinsic height, so the fillMaxHeight bar
    // matches the wrapped text instead of taking the scroll column's unbounded height. Only the
    // right corners are rounded, which keeps the bar's left edge square.
    Row(
        modifier =
            Modifier
                .padding(top = 14.dp, bottom = 16.dp)
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(topEnd = 9.dp, bottomEnd = 9.dp))
                .background(RiskCalloutBg),
    ) {
        // 左侧 4dp 金色竖条，随容器撑满高度。
        Box(
            modifier =
                Modifier
                    .width(4.dp)
                    .fillMaxHeight()
                    .background(Tokens.Colors.gold),
        )
        // weight(1f) lets the text take the width left after the 4dp bar, so it wraps instead of
        // pushing past the row.
        Text(
            text = text,
            color = RiskCalloutInk,
            fontSize = 15.sp,
            lineHeight = (15 * 1.75).sp,
            modifier = Modifier.weight(1f).padding(start = 14.dp, end = 12.dp, top = 12.dp, bottom = 12.dp),
        )
    }
}

/**
 * Heading plus body paragraph, used for each built-in section when no server content is present.
 */
@Composable
private fun RiskSection(
    title: String,
    body: String,
    first: Boolean = false,
) {
    // Sections are spaced 14dp apart, except the one flagged first.
    Column(modifier = Modifier.padding(top = if (first) 0.dp else 14.dp)) {
        Text(
            text = title,
            color = RiskInk,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = (17 * 1.45).sp,
            modifier = Modifier.padding(bottom = 6.dp),
        )
        Text(
            text = body,
            color = Tokens.Colors.inkSecondary,
            fontSize = 15.sp,
            lineHeight = (15 * 1.8).sp,
        )
    }
}

/** 小方格复选框（18dp，勾选时显示绿色 ✓）。 */
@Composable
private fun WxCheckbox(
    checked: Boolean,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied before size, so the 2.5dp top offset sits outside the 18dp
    // box. The border uses the same 3dp shape as the clip so its corners line up.
    Box(
        contentAlignment = Alignment.Center,
        modifier =
            modifier
                .size(18.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(Color.White)
                .border(
                    width = 1.dp,
                    color = Color(0xFFD1D1D1),
                    shape = RoundedCornerShape(3.dp),
                ),
    ) {
        // When unchecked, only the empty bordered square is drawn.
        if (checked) {
            Text(
                text = "✓",
                color = Tokens.Colors.green,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp,
            )
        }
    }
}
