/*
 * Renders a workout calendar screen from a CalendarViewModel's state: a back bar, then, once
 * loading ends, a streak summary card, a swipeable strip of seven day cards, month arrows and a
 * month grid. Every panel reads the same CalendarState. Its cell list feeds both the strip, which
 * drops blank cells, and the grid, which keeps them as empty squares in rows of seven. Besides
 * onBack, the UI calls out only to the view model's previousMonth, nextMonth and loadMonth, from
 * the month arrows and a tap on the error text. The only local state is which seven-day slice the
 * strip shows.
 */
package net.lorvidor.app.feature.wellness

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens
import kotlin.math.abs

private val CalendarPageBg = Color(0xFFF2F2F7)
private val CalendarInk = Color(0xFF1A1A1A)
private val CalendarGray = Color(0xFF8E8E93)
private val CalendarDeepGreen = Color(0xFF14321F)
private val CalendarMarkIdle = Color(0xFFECEEF0)
private val CalendarTodayRing = Color(0xFFB8860B)
private val CardShadow = Color(0x0D143223)

/**
 * Ordered Monday first, so index 0 is Monday and 6 is Sunday, matching what weekdayIndex returns.
 */
private val WeekdayNames = listOf("一", "二", "三", "四", "五", "六", "日")

@Composable
fun CalendarScreen(
    onBack: () -> Unit,
    viewModel: CalendarViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and
    // recomposes the whole screen on each new state.
    val state by viewModel.state.collectAsStateWithLifecycle()

    Column(Modifier.fillMaxSize().background(CalendarPageBg)) {
        CalendarNav(onBack)
        // While loading, only the placeholder text shows, so none of the panels ever renders a
        // half-loaded state.
        if (state.loading) {
            Text(
                "正在读取运动日历...",
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 80.dp),
                color = CalendarGray,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )
        } else {
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 24.dp)
                    .navigationBarsPadding(),
            ) {
                StreakPanel(state)
                WeekPanel(state)
                MonthNav(state, onPrevious = viewModel::previousMonth, onNext = viewModel::nextMonth)
                MonthPanel(state)
                // The error text appears below the loaded panels, and tapping it calls loadMonth
                // again as a retry.
                if (state.error.isNotEmpty()) {
                    Text(
                        state.error,
                        Modifier.fillMaxWidth().padding(top = 10.dp).clickable(onClick = viewModel::loadMonth),
                        color = Tokens.Colors.red,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Composable
private fun CalendarNav(onBack: () -> Unit) {
    // The title is aligned to the Box centre independently of the back row, so it stays centred
    // however wide the back label is.
    Box(
        Modifier.fillMaxWidth().background(CalendarPageBg).statusBarsPadding().height(44.dp),
    ) {
        // Passing indication = null removes the ripple, and the remembered interaction source
        // keeps the same instance across recompositions.
        Row(
            Modifier.align(Alignment.CenterStart).padding(start = 20.dp).height(44.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onBack,
                ),
            horizontalArrangement = Arrangement.spacedBy(1.5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "‹",
                color = Tokens.Colors.green,
                fontSize = 23.sp,
                lineHeight = 23.sp,
                modifier = Modifier.offset(y = (-1.5).dp),
            )
            Text("返回", color = Tokens.Colors.green, fontSize = 17.5.sp, fontWeight = FontWeight(600))
        }
        Text(
            "运动日历",
            Modifier.align(Alignment.Center),
            color = CalendarInk,
            fontSize = 19.5.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun StreakPanel(state: CalendarState) {
    val shape = RoundedCornerShape(18.dp)
    // clip comes after cssShadow in the chain, so the rounded clip applies only to the gradient
    // and content that follow it.
    Box(
        Modifier
            .fillMaxWidth()
            .cssShadow(Color(0x3D145032), 8.dp, 22.dp, 18.dp)
            .clip(shape)
            .background(Brush.linearGradient(listOf(Tokens.Colors.green, Color(0xFF145C39)))),
    ) {
        Text(
            "🔥",
            Modifier
                .align(Alignment.TopEnd)
                .offset(x = 6.dp, y = (-8).dp)
                .graphicsLayer {
                    alpha = 0.16f
                    compositingStrategy = CompositingStrategy.Offscreen
                }
                .drawWithContent {
                    drawContent()
                    drawRect(Color.White, blendMode = BlendMode.SrcIn)
                },
            fontSize = 66.sp,
            lineHeight = 66.sp,
        )
        Column(Modifier.padding(horizontal = 18.dp, vertical = 16.dp)) {
            Text(
                buildAnnotatedString {
                    // The streak count shares the large style, and only the unit character after
                    // it is set smaller.
                    append("连续 ${state.currentStreak} ")
                    withStyle(SpanStyle(fontSize = 18.5.sp, fontWeight = FontWeight(800))) {
                        append("天")
                    }
                },
                color = Color.White,
                fontSize = 34.sp,
                fontWeight = FontWeight.Black,
                lineHeight = 34.sp,
            )
            Text(
                "🔥 保持住！别断了",
                Modifier.padding(top = 4.dp),
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 15.sp,
                fontWeight = FontWeight(600),
            )
            Row(
                Modifier.padding(top = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.Top,
            ) {
                SummaryItem(state.activeDays.toString(), "天 · 本月打卡")
                SummaryItem(state.totalLevels.toString(), "层 · 本月累计")
            }
        }
    }
}

@Composable
private fun SummaryItem(value: String, label: String) {
    // Each figure is set larger than its label. For example, "12" then " 天 · 本月打卡" renders the 12
    // at 18.5sp and the rest at 15sp.
    Text(
        buildAnnotatedString {
            withStyle(SpanStyle(fontSize = 18.5.sp, fontWeight = FontWeight.Black)) {
                append(value)
            }
            append(" $label")
        },
        color = Color.White.copy(alpha = 0.92f),
        fontSize = 15.sp,
    )
}

@Composable
private fun WeekPanel(state: CalendarState) {
    // Recomputed only when state.cells changes. Blank cells and cells without a day are dropped,
    // so indices here count real days of the month only.
    val days = remember(state.cells) {
        state.cells.filterNot { it.blank }
            .mapNotNull { cell ->
                cell.day?.let { day ->
                    WeekCell(day, weekdayIndex(day.date), dayNumber(day.date))
                }
            }
    }
    // Starts at the week holding today, otherwise at the last full week.
    var weekStart by remember(days) {
        // Today's index is floored to a multiple of seven, then capped at size minus 7 (at least
        // 0). With 30 days and today at index 24 this gives 21. With today at 28 it gives 28,
        // capped to 23. Keyed on days, so a new month resets it.
        mutableIntStateOf(
            (days.indexOfFirst { it.day.today }.takeIf { it >= 0 }?.let { today ->
                (today / 7) * 7
            } ?: ((days.size - 7).coerceAtLeast(0))).coerceAtMost((days.size - 7).coerceAtLeast(0)),
        )
    }
    // The 55dp swipe threshold is converted to pixels once per composition, because drag amounts
    // arrive in pixels.
    val swipeThreshold = with(LocalDensity.current) { 55.dp.toPx() }

    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 13.dp)
            .pointerInput(days) {
                // The running sum is reset at each drag start, so each gesture is judged on its
                // own total movement, not on the last delta.
                var totalDrag = 0f
                detectHorizontalDragGestures(
                    onDragStart = { totalDrag = 0f },
                    onHorizontalDrag = { _, dragAmount -> totalDrag += dragAmount },
                    onDragEnd = {
                        if (abs(totalDrag) >= swipeThreshold) {
                            val maxStart = (days.size - 7).coerceAtLeast(0)
                            // A leftward swipe (negative total) moves forward seven days and a
                            // rightward one moves back. The result is clamped to 0..size-7, so
                            // with 30 days, starting at 21 and swiping left lands on 23, not 28.
                            weekStart = (weekStart + if (totalDrag < 0) 7 else -7).coerceIn(0, maxStart)
                        }
                    },
                )
            },
    ) {
        Row(Modifier.fillMaxWidth().padding(bottom = 7.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "本周打卡",
                Modifier.weight(1f),
                color = CalendarDeepGreen,
                fontSize = 15.5.sp,
                fontWeight = FontWeight(800),
            )
            Text("← 左右滑动查看 →", color = CalendarGray, fontSize = 13.sp)
        }
        // Slices are taken by position in the day list, not by calendar week. Each card's weekday
        // label comes from its own date, so a slice may start on any weekday.
        val visible = days.drop(weekStart).take(7)
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            visible.forEach { cell -> WeekItem(cell, Modifier.weight(1f)) }
            // When the month has fewer than seven days, spacers of equal weight fill the missing
            // slots so the cards keep their width.
            repeat(7 - visible.size) { Spacer(Modifier.weight(1f)) }
        }
    }
}

@Composable
private fun WeekItem(cell: WeekCell, modifier: Modifier) {
    val shape = RoundedCornerShape(11.dp)
    Column(
        modifier
            .cssShadow(CardShadow, 3.dp, 9.dp, 11.dp)
            .clip(shape)
            .background(Color.White)
            .then(if (cell.day.today) Modifier.border(2.dp, Tokens.Colors.green, shape) else Modifier)
            .padding(top = 8.dp, bottom = 7.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            WeekdayNames[cell.weekdayIndex.coerceIn(0, 6)],
            color = CalendarGray,
            fontSize = 12.5.sp,
            fontWeight = FontWeight(600),
        )
        Text(
            cell.dayNumber,
            Modifier.padding(top = 3.dp),
            color = if (cell.day.today) Tokens.Colors.green else Color(0xFF3A4A42),
            fontSize = 16.5.sp,
            fontWeight = FontWeight(800),
        )
        Box(
            Modifier
                .padding(top = 5.dp)
                .size(16.dp)
                .clip(CircleShape)
                .background(if (cell.day.active) Tokens.Colors.green else CalendarMarkIdle),
            contentAlignment = Alignment.Center,
        ) {
            if (cell.day.active) {
                Text(
                    "✓",
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(800),
                    lineHeight = 13.sp,
                )
            }
        }
    }
}

@Composable
private fun MonthNav(state: CalendarState, onPrevious: () -> Unit, onNext: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MonthArrow("‹", true, "上个月", onPrevious)
        Text(
            state.monthTitle,
            color = CalendarDeepGreen,
            fontSize = 18.5.sp,
            fontWeight = FontWeight(800),
        )
        // The previous arrow is always drawn in green. For the next arrow, canNext only picks the
        // colour; the click handler is attached either way.
        MonthArrow("›", state.canNext, "下个月", onNext)
    }
}

@Composable
private fun MonthArrow(label: String, enabled: Boolean, description: String, onClick: () -> Unit) {
    Box(
        Modifier.size(26.dp).clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick,
        ),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (enabled) Tokens.Colors.green else Tokens.Colors.grayLight,
            fontSize = 21.sp,
            fontWeight = FontWeight(800),
            lineHeight = 21.sp,
        )
    }
}

@Composable
private fun MonthPanel(state: CalendarState) {
    Column(
        Modifier
            .fillMaxWidth()
            .cssShadow(CardShadow, 5.dp, 14.dp, 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 14.dp),
    ) {
        Row(Modifier.fillMaxWidth().padding(bottom = 6.dp), verticalAlignment = Alignment.Top) {
            WeekdayNames.forEach { day ->
                Text(
                    day,
                    Modifier.weight(1f),
                    color = CalendarGray,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Cells are split into rows of seven in list order. Blank cells still take a slot, so
            // positions line up with the weekday header above.
            state.cells.chunked(7).forEach { week ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    week.forEach { cell -> DayCell(cell, Modifier.weight(1f)) }
                    // Pads a short final row with weighted spacers, so its cells keep the same
                    // width as those in full rows.
                    repeat(7 - week.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
        ) {
            LegendItem("已打卡", Modifier.background(Tokens.Colors.green))
            LegendItem("未打卡", Modifier.background(CalendarMarkIdle))
            // The today legend uses a white fill with the gold ring, matching the ring DayCell
            // draws around today's date.
            LegendItem("今天", Modifier.background(Color.White).border(2.dp, CalendarTodayRing, CircleShape))
        }
    }
}

@Composable
private fun DayCell(cell: CalendarCell, modifier: Modifier) {
    // aspectRatio(1f) makes every slot square, including blank ones, so all rows have the same
    // height.
    Box(modifier.aspectRatio(1f), contentAlignment = Alignment.Center) {
        val day = cell.day
        // Blank cells and cells without a day render as an empty square.
        if (!cell.blank && day != null) {
            if (day.active) {
                // Children of the Box stack in order: the 28dp green disc first, then the 30dp
                // today ring around it, then the number on top.
                Box(Modifier.size(28.dp).clip(CircleShape).background(Tokens.Colors.green))
            }
            if (day.today) {
                Box(Modifier.size(30.dp).border(2.dp, CalendarTodayRing, CircleShape))
            }
            Text(
                dayNumber(day.date),
                color = when {
                    day.active -> Color.White
                    day.future -> Color(0xFFD6DADE)
                    else -> Color(0xFFC2C8CC)
                },
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
private fun LegendItem(label: String, markModifier: Modifier) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // markModifier is applied after the clip, so a background passed in is clipped to the
        // circle; the today border supplies its own CircleShape.
        Box(Modifier.padding(end = 5.dp).size(11.dp).clip(CircleShape).then(markModifier))
        Text(label, color = CalendarGray, fontSize = 13.5.sp, fontWeight = FontWeight(600))
    }
}

/**
 * Takes characters 9–10 of the date and strips leading zeros: a date part ending in 05 gives "5",
 * while one ending in 20 stays "20". A string shorter than ten characters just yields its last two
 * characters.
 */
private fun dayNumber(date: String): String = date.take(10).takeLast(2).trimStart('0')

/**
 * Parses the first ten characters as an ISO local date and maps DayOfWeek values 1..7
 * (Monday..Sunday) to 0..6. Any parse failure falls back to 0, which shows the Monday label.
 */
private fun weekdayIndex(date: String): Int = runCatching {
    java.time.LocalDate.parse(date.take(10)).dayOfWeek.value - 1
}.getOrDefault(0)
