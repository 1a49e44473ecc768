/*
 * Renders a daily floor-climbing goal picker and wires it to `DailyGoalViewModel`. The screen
 * collects the view model state and its one-shot events: `Saved` navigates back and `Toast` shows
 * a message. It lays out the big goal number, an intensity warning, the wheel, a 30-day and yearly
 * summary card and a pinned save button. `GoalWheel` is a snapping `LazyColumn` of goal values. It
 * reports the centered row through `onChange` and also scrolls to follow `levels` coming back in
 * state. Data moves in a loop: wheel scroll, then `onGoalChange`, then `state.levels`, which
 * drives the highlighted row and the number above the wheel.
 */
package net.lorvidor.app.feature.wellness

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlin.math.abs
import kotlinx.coroutines.flow.distinctUntilChanged
import net.lorvidor.app.ui.components.Eyebrow
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.TopBar
import net.lorvidor.app.ui.components.YpRow
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.theme.Tokens

/**
 * Number of wheel rows. Row index i shows the value i + 1, so the wheel offers 1 to 50, and every
 * scroll target is clamped to indices 0 until WheelMax.
 */
private const val WheelMax = 50

private val WheelItemHeight = 38.dp
/**
 * Viewport height of the wheel; together with `WheelItemHeight` it sets the edge padding that lets
 * the first and last rows reach the center.
 */
private val WheelHeight = 145.dp

@Composable
fun DailyGoalScreen(onBack: () -> Unit, viewModel: DailyGoalViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current

    // Keyed on `Unit`, so the collector starts once and keeps running across recompositions for as
    // long as the screen stays composed.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                DailyGoalEvent.Saved -> onBack()
                is DailyGoalEvent.Toast -> toast.show(event.message)
            }
        }
    }

    // Red in high-intensity mode, otherwise green; the wheel uses it for the selected row and the
    // selection band.
    val accent = if (state.highIntensity) Tokens.Colors.red else Tokens.Colors.green

    Column(
        Modifier
            .fillMaxSize()
            .background(Tokens.Colors.page),
    ) {
        TopBar(title = "每日目标", onBack = onBack)

        // `weight(1f)` gives this box all the height left under the top bar, so the button bar can
        // be aligned to its bottom edge.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // The 84dp bottom padding lets the last content scroll clear of the pinned button bar
            // drawn on top of it.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(
                        start = Tokens.Size.pagePadding,
                        top = Tokens.Size.pagePaddingTop,
                        end = Tokens.Size.pagePadding,
                        bottom = 84.dp,
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Eyebrow("设定你的节奏", modifier = Modifier.fillMaxWidth())

                Text(
                    text = "每天爬多少层？",
                    modifier = Modifier.fillMaxWidth().padding(top = 3.dp),
                    color = Tokens.Colors.ink,
                    fontSize = 20.5.sp,
                    fontWeight = FontWeight(750),
                )

                Text(
                    text = state.levels.toString(),
                    modifier = Modifier.padding(top = 14.dp),
                    color = if (state.highIntensity) Tokens.Colors.red else Tokens.Colors.ink,
                    fontSize = 54.sp,
                    fontWeight = FontWeight(800),
                    lineHeight = 54.sp,
                )
                Text(
                    text = "层 / 天",
                    modifier = Modifier.padding(top = 3.5.dp),
                    color = Tokens.Colors.gray,
                    fontSize = 16.sp,
                )

                // Hidden through alpha instead of being left out, so its space of at least 17dp is
                // always reserved and the wheel below does not jump when intensity toggles.
                Text(
                    text = "强度较高，请量力而行，注意安全",
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .heightIn(min = 17.dp)
                        .alpha(if (state.highIntensity) 1f else 0f),
                    color = Tokens.Colors.red,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight(650),
                )

                GoalWheel(levels = state.levels, accent = accent, onChange = viewModel::onGoalChange)

                Text(
                    text = "上下滑动，默认 10 层",
                    color = Tokens.Colors.gray,
                    fontSize = 12.sp,
                )

                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 14.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Tokens.Colors.surface)
                        .padding(horizontal = 15.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    YpRow(label = "30 天累计", value = "${Format.number(state.monthlyLevels)} 层")
                    YpRow(label = "预计消耗", value = "${Format.number(state.monthlyKcal)} 千卡")
                    YpRow(
                        label = "省私教费 / 年",
                        value = "¥${Format.number(state.annualSavedAmount)}",
                        valueColor = Tokens.Colors.gold,
                        divider = false,
                    )
                }
            }

            // Bottom bar pinned over the scrolling content; the page background hides what scrolls beneath it.
            Box(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Tokens.Colors.page)
                    .navigationBarsPadding()
                    .padding(
                        start = Tokens.Size.pagePadding,
                        top = 8.dp,
                        end = Tokens.Size.pagePadding,
                        bottom = 16.dp,
                    ),
            ) {
                // The outcome of `save` comes back through `events`: `Saved` triggers `onBack` and
                // `Toast` shows a message, while `state.saving` drives the button's loading look.
                PrimaryButton(
                    text = "生成我的目标",
                    onClick = viewModel::save,
                    loading = state.saving,
                )
            }
        }
    }
}

@Composable
private fun GoalWheel(
    levels: Int,
    accent: Color,
    onChange: (Int) -> Unit,
) {
    // Starts with the current goal's row at the top of the list, which the edge padding places at
    // the center. For example, levels 10 gives index 9, levels 0 clamps to 0 and levels 60 clamps
    // to 49.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = (levels - 1).coerceIn(0, WheelMax - 1))
    val fling = rememberSnapFlingBehavior(listState)
    // These wrappers let the long-lived effects keyed on `listState` read the newest callback and
    // level without being restarted.
    val latestOnChange by rememberUpdatedState(onChange)
    val latestLevels by rememberUpdatedState(levels)

    // The centered row is the item whose vertical center is closest to the viewport's.
    val centered by remember {
        // Recomputed only when the layout info it reads changes. It falls back to
        // `firstVisibleItemIndex` if no item is visible.
        derivedStateOf {
            val info = listState.layoutInfo
            val viewportCenter = (info.viewportStartOffset + info.viewportEndOffset) / 2
            info.visibleItemsInfo
                .minByOrNull { abs((it.offset + it.size / 2) - viewportCenter) }
                ?.index
                ?: listState.firstVisibleItemIndex
        }
    }

    // Live preview while scrolling: report each newly centered row.
    LaunchedEffect(listState) {
        // Reports a row only while a scroll is in progress and only if it differs from the current
        // level, so a programmatic jump does not echo back.
        snapshotFlow { centered }
            .distinctUntilChanged()
            .collect { index ->
                if (listState.isScrollInProgress && index + 1 != latestLevels) latestOnChange(index + 1)
            }
    }
    // Final commit of the centered row once scrolling stops.
    LaunchedEffect(listState) {
        // The first collection emits false, so this also runs once at start. For example, levels 0
        // shows row 0, and that would commit `onChange(1)`.
        snapshotFlow { listState.isScrollInProgress }
            .distinctUntilChanged()
            .collect { inProgress ->
                if (!inProgress && centered + 1 != latestLevels) latestOnChange(centered + 1)
            }
    }
    // Follow an external levels change, but only when not mid-scroll, so it never
    // fights a live gesture.
    LaunchedEffect(levels) {
        // Restarts on each `levels` change. `scrollToItem` jumps without animation, and because of
        // the edge padding the target row lands in the center band.
        if (!listState.isScrollInProgress && centered != (levels - 1)) {
            listState.scrollToItem((levels - 1).coerceIn(0, WheelMax - 1))
        }
    }

    // (145dp - 38dp) / 2 = 53.5dp above and below the items. This lets row 0 and row 49 sit in the
    // center band.
    val edgePadding = (WheelHeight - WheelItemHeight) / 2
    Box(
        Modifier
            .padding(top = 9.dp)
            .size(width = 160.dp, height = WheelHeight),
    ) {
        LazyColumn(
            state = listState,
            flingBehavior = fling,
            contentPadding = PaddingValues(vertical = edgePadding),
            modifier = Modifier.fillMaxSize(),
        ) {
            // Positions 0 to 49 map to the displayed values 1 to 50.
            items(WheelMax) { position ->
                val value = position + 1
                // The highlight follows `levels` from state, not `centered`. While scrolling, it
                // moves only after `onChange` has updated the state.
                val isSelected = value == levels
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(WheelItemHeight),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "$value 层",
                        color = if (isSelected) accent else Tokens.Colors.grayLight,
                        fontSize = if (isSelected) 19.5.sp else 15.sp,
                        fontWeight = if (isSelected) FontWeight(750) else FontWeight.Normal,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        // Selection band: two accent lines around a one-row gap, drawn above the list.
        Column(
            Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
        ) {
            Box(Modifier.fillMaxWidth().height(2.5.dp).background(accent))
            // The 33dp gap plus the two 2.5dp lines add up to 38dp. That equals one row, so the
            // band frames exactly the centered item.
            Box(Modifier.fillMaxWidth().height(WheelItemHeight - 5.dp))
            Box(Modifier.fillMaxWidth().height(2.5.dp).background(accent))
        }
    }
}
