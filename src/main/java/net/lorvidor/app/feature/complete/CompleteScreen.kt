/*
 * Builds the screen shown after a climb is finished, driven by CompleteViewModel's state flow and
 * its one-off events. On each resume it asks the view model to refresh through onShow, and it
 * turns Toast and GoHome events into a toast or the onHome callback. The body has three cases: a
 * loading message, the full result once a task is present, or only the top bar when neither holds.
 * The result shows a trophy header, two stat tiles, a colored grant line, an optional equivalence
 * card and one primary button. That button leads to profile setup or to the mall, depending on the
 * state.
 */
package net.lorvidor.app.feature.complete

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.compose.runtime.LaunchedEffect
import net.lorvidor.app.R
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/**
 * Screen-local palette used only by the composables below. Shared theme colors come from
 * Tokens.Colors instead.
 */
private val CompleteBg = Color(0xFFF2F2F7)
private val CompleteInk = Color(0xFF1A1A1A)
private val MutedGray = Color(0xFF8E8E93)
private val SoftGray = Color(0xFF9AA4AD)
private val SlateGray = Color(0xFF8A95A0)
private val DeepGreen = Color(0xFF14321F)
private val PendingGold = Color(0xFFB8860B)
/**
 * Low-alpha shadow tint used by StatTile; the other shadows pass their own colors inline.
 */
private val CardShadow = Color(0x0F143223)

@Composable
fun CompleteScreen(
    onHome: () -> Unit,
    onMall: () -> Unit,
    onPoints: () -> Unit,
    onRanking: () -> Unit,
    onDailyGoal: () -> Unit,
    onProfileSetup: () -> Unit,
    viewModel: CompleteViewModel = hiltViewModel(),
) {
    // Reading through collectAsStateWithLifecycle stops collection while the screen is below
    // STARTED, so state updates arrive only while it is visible.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    // Calls onShow every time the screen reaches RESUMED, including on return from another screen,
    // not just the first time. The pause and dispose block is empty because there is nothing to
    // undo.
    LifecycleResumeEffect(Unit) { viewModel.onShow(); onPauseOrDispose {} }
    // Keyed on Unit, so one collector runs for the whole time the screen is in composition and is
    // not restarted by recomposition.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is CompleteEvent.Toast -> toast(event.message)
                // GoHome reuses the same callback as the back arrow.
                CompleteEvent.GoHome -> onHome()
            }
        }
    }

    Column(Modifier.fillMaxSize().background(CompleteBg)) {
        CompleteNav(onBack = onHome)
        // Loading takes priority over everything else. When loading is false and task is null, no
        // branch matches and only the nav bar is drawn.
        if (state.loading) {
            Text(
                "正在整理本次成绩...",
                Modifier.fillMaxWidth().padding(top = 90.dp),
                color = MutedGray,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )
        } else if (state.task != null) {
            // wellness can be null even when a task exists, so every read below goes through safe
            // calls with fallbacks.
            val wellness = state.wellness
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(start = 24.dp, end = 24.dp, bottom = 28.dp)
                    .navigationBarsPadding(),
            ) {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The outer padding comes before the shadow, so the shadow wraps the 74dp
                    // circle rather than the padded box. Clipping to CircleShape before the
                    // background keeps the gradient round.
                    Box(
                        modifier = Modifier
                            .padding(top = 6.dp, bottom = 12.dp)
                            .cssShadow(Color(0x33B8860B), 10.dp, 24.dp, 37.dp)
                            .size(74.dp)
                            .clip(CircleShape)
                            .background(Brush.linearGradient(listOf(Color(0xFFFCF3DA), Color(0xFFF3E3B4)))),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            painterResource(R.drawable.mp_v2_trophy),
                            contentDescription = null,
                            modifier = Modifier.size(38.dp),
                        )
                    }
                    Text(
                        "本次爬楼完成！",
                        color = DeepGreen,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    // The streak defaults to 0.0 when any link in the chain is null.
                    val streak = wellness?.home?.streak?.currentStreak ?: 0.0
                    Text(
                        "连续 ${Format.number(streak.takeIf { it > 0 } ?: 1.0)} 天 · 今天也比昨天更高了一点",
                        Modifier.padding(top = 5.dp),
                        color = MutedGray,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                    )
                    Row(
                        Modifier.fillMaxWidth().padding(top = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(11.dp),
                    ) {
                        StatTile(
                            value = Format.number(state.scoreLevelsDisplay),
                            label = "爬楼层数",
                            modifier = Modifier.weight(1f),
                        )
                        StatTile(
                            value = "+${Format.number(state.finalPointsDisplay)}",
                            label = "楼豆",
                            modifier = Modifier.weight(1f),
                        )
                    }
                    // Maps the grant tone string to a color. "success" gives green, "pending" and
                    // "processing" give gold, and any other value, including empty, gives muted
                    // gray.
                    val grantColor = when (state.pointsGrantTone) {
                        "success" -> Tokens.Colors.green
                        "pending", "processing" -> PendingGold
                        else -> MutedGray
                    }
                    Text(
                        state.pointsGrantText,
                        Modifier.padding(top = 6.dp).heightIn(min = 15.dp),
                        color = grantColor,
                        fontSize = 12.5.sp,
                    )
                    // The whole equivalence card, including the savings line and notes, is drawn
                    // only when taskResult is present.
                    wellness?.taskResult?.let { result ->
                        Column(
                            Modifier
                                .padding(top = 14.dp)
                                .cssShadow(Color(0x12143223), 7.dp, 18.dp, 18.dp)
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(18.dp))
                                .background(Tokens.Colors.white)
                                .border(1.dp, Color(0xFFEEF0EF), RoundedCornerShape(18.dp))
                                .padding(start = 16.dp, end = 16.dp, top = 17.dp, bottom = 15.dp),
                        ) {
                            Text(
                                buildAnnotatedString {
                                    append("这次爬楼，")
                                    withStyle(SpanStyle(color = DeepGreen)) { append("相当于") }
                                },
                                Modifier.fillMaxWidth().padding(bottom = 14.dp),
                                color = SlateGray,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                            )
                            // IntrinsicSize.Min makes the row as tall as its tallest item, so the
                            // dividers' fillMaxHeight stretch to exactly that height. Inside a
                            // vertical scroll the height would otherwise be unbounded.
                            Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                                EquivalentItem(
                                    Format.number(result.runningKm),
                                    "公里",
                                    "慢跑",
                                    Modifier.weight(1f),
                                )
                                EquivalentDivider()
                                EquivalentItem(
                                    Format.number(result.squats),
                                    "下",
                                    "深蹲",
                                    Modifier.weight(1f),
                                )
                                EquivalentDivider()
                                EquivalentItem(
                                    Format.number(result.kcal),
                                    "千卡",
                                    "消耗",
                                    Modifier.weight(1f),
                                )
                            }
                            // Reads the savings data once. Every use below is null-safe, so a
                            // missing savingDisplay falls into the projected branch.
                            val saving = wellness?.savingDisplay
                            // True only when mode is exactly "accumulated". A null saving or any
                            // other mode selects the annual projection wording.
                            val accumulated = saving?.mode == "accumulated"
                            Text(
                                buildAnnotatedString {
                                    append(if (accumulated) "已累计运动价值 " else "按当前节奏，预计年运动价值 ")
                                    withStyle(SpanStyle(color = Tokens.Colors.green, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)) {
                                        // The amount follows the same flag as the label. In
                                        // accumulated mode it is saving.amount, so 120.5 gives "约
                                        // ¥" + Format.number(120.5). Otherwise it is
                                        // dailyGoal.annualSavedAmount. Either one falls back to
                                        // 0.0 when missing.
                                        append("约 ¥" + Format.number(if (accumulated) (saving?.amount ?: 0.0) else (wellness?.dailyGoal?.annualSavedAmount ?: 0.0)))
                                    }
                                },
                                Modifier
                                    .padding(top = 15.dp)
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color(0xFFF5F8F6))
                                    .padding(horizontal = 10.dp, vertical = 11.dp),
                                color = Color(0xFF5A6B62),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W600,
                                textAlign = TextAlign.Center,
                            )
                            // Blank or null disclaimers are skipped. This note and the
                            // default-weight note below can both appear.
                            saving?.disclaimer?.takeIf { it.isNotBlank() }?.let {
                                EstimateNote(it)
                            }
                            // The fixed note is added whenever the calculation used the default
                            // body weight.
                            if (result.defaultWeightUsed) EstimateNote("按默认体重估算，完善资料后结果更准确")
                        }
                    }
                }
                Column(Modifier.fillMaxWidth().padding(top = 14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Only the exact value "profile" shows the profile-setup button with its
                    // reward amount. Every other value, including empty, shows the mall button.
                    if (state.primaryActionKind == "profile") {
                        PrimaryAction(onProfileSetup) {
                            Text(
                                "完善资料 · 多领 ${Format.number(state.profileRewardAmount)} 楼豆",
                                color = Tokens.Colors.white,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1,
                            )
                        }
                    } else {
                        PrimaryAction(onMall) {
                            Text(
                                "去楼豆商城",
                                color = Tokens.Colors.white,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun CompleteNav(onBack: () -> Unit) {
    // The bar sits in the Column above the scroll area rather than over it, so the near-opaque
    // alpha only blends with the screen background.
    Column(Modifier.fillMaxWidth().background(CompleteBg.copy(alpha = 0.98f))) {
        // statusBarsPadding comes before height, so the bar is the status inset plus 44dp and its
        // content starts below the status bar.
        Box(Modifier.fillMaxWidth().statusBarsPadding().height(44.dp)) {
            // The start padding comes before size and clickable, so the tap target is the full
            // 44dp square and the 8dp gap is not clickable.
            Box(
                Modifier.align(Alignment.CenterStart).padding(start = 8.dp).size(44.dp)
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Text("‹", color = Tokens.Colors.green, fontSize = 25.sp, fontWeight = FontWeight.Light)
            }
            Text(
                "本次爬楼完成",
                Modifier.align(Alignment.Center),
                color = CompleteInk,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // A 0.5dp hairline separating the bar from the content.
        Box(Modifier.fillMaxWidth().height(0.5.dp).background(Tokens.Colors.track))
    }
}

@Composable
private fun StatTile(value: String, label: String, modifier: Modifier = Modifier) {
    // The caller's modifier, such as weight(1f), goes first so both tiles split the row evenly.
    // The shadow is applied before clip, so it is not clipped away.
    Column(
        modifier
            .cssShadow(CardShadow, 5.dp, 14.dp, 15.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(Tokens.Colors.white)
            .padding(horizontal = 8.dp, vertical = 13.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            value,
            color = Tokens.Colors.green,
            fontSize = 23.sp,
            fontWeight = FontWeight.Black,
            lineHeight = 23.sp,
            maxLines = 1,
        )
        Text(label, Modifier.padding(top = 5.dp), color = MutedGray, fontSize = 13.5.sp, fontWeight = FontWeight.W600)
    }
}

@Composable
private fun EquivalentItem(
    value: String,
    unit: String,
    label: String,
    modifier: Modifier = Modifier,
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Bottom alignment puts the smaller unit text on the same baseline area as the larger
        // value.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(value, color = DeepGreen, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 22.sp, maxLines = 1)
            Text(unit, Modifier.padding(start = 2.dp), color = SlateGray, fontSize = 13.5.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
        Text(label, Modifier.padding(top = 7.dp), color = SoftGray, fontSize = 13.5.sp, fontWeight = FontWeight.W600)
    }
}

@Composable
private fun EquivalentDivider() {
    // The vertical padding makes the divider 8dp shorter than the row, which gets its height from
    // the intrinsic sizing in the caller.
    Box(Modifier.padding(vertical = 4.dp).width(1.dp).fillMaxHeight().background(Color(0xFFECEEF0)))
}

/**
 * Shared style for the small centered notes under the savings line.
 */
@Composable
private fun EstimateNote(text: String) {
    Text(
        text,
        Modifier.fillMaxWidth().padding(top = 7.dp),
        color = SoftGray,
        fontSize = 12.5.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun PrimaryAction(onClick: () -> Unit, content: @Composable () -> Unit) {
    // pressClickable comes after clip and background but before the inner padding, so the whole
    // rounded button responds to taps. heightIn sets only a minimum, so taller content can grow
    // the button.
    Row(
        Modifier
            .fillMaxWidth()
            .cssShadow(Color(0x471E7F4F), 8.dp, 20.dp, Tokens.Radius.button)
            .heightIn(min = Tokens.Size.buttonHeight)
            .clip(RoundedCornerShape(Tokens.Radius.button))
            .background(Tokens.Colors.green)
            .pressClickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) { content() }
}
