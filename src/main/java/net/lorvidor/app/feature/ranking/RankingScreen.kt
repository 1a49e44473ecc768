/*
 * Renders a friends ranking page for either a today or a week period from the view model's state
 * flow. The screen re-reads state on every emission, calls load on each resume, and sends the
 * string keys "today" or "week" to switchPeriod from the tab row. The period string decides every
 * period-specific label. The body shows loading text, a list of RankRow, or EmptyRanking, then an
 * error banner with retry, a gap-to-first hint and a footer note. RankRow derives its avatar, bar
 * and row colors from isSelf first and the rank second.
 */
package net.lorvidor.app.feature.ranking

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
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
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.PageColumn
import net.lorvidor.app.ui.components.PageScaffold
import net.lorvidor.app.ui.components.PageTitle
import net.lorvidor.app.ui.theme.Tokens

/** 今日 / 本周好友排行。 */
@Composable
fun RankingScreen(
    onBack: () -> Unit,
    viewModel: RankingViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting below STARTED; through the delegate, each read
    // of state recomposes this function when a new value arrives.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // 前台恢复时重新拉取
    LifecycleResumeEffect(Unit) {
        // Runs on every resume, including the first time the screen becomes resumed, so coming
        // back from the background refetches; the Unit key keeps recomposition from restarting the
        // effect.
        viewModel.load()
        // LifecycleResumeEffect requires this block; it is empty because nothing started here
        // needs undoing on pause.
        onPauseOrDispose { }
    }

    // Only the exact string "week" selects the weekly texts; any other value, including an
    // unexpected one, renders as today.
    val week = state.period == "week"
    PageScaffold(title = "好友", onBack = onBack) {
        PageColumn(top = 17.dp) {
            PageTitle(title = if (week) "本周排行" else "今日排行")
            // A positive myRank means the user is ranked, e.g. 12 items and myRank 4 gives "你在 12
            // 位好友中排第 4"; zero or negative falls back to the participant count.
            val count =
                if (state.myRank > 0) {
                    "你在 ${state.items.size} 位好友中排第 ${state.myRank}"
                } else {
                    "共 ${state.items.size} 位好友参与"
                }
            Text(
                count,
                color = Tokens.Colors.gray,
                fontSize = 13.5.sp,
                modifier = Modifier.padding(top = 4.dp),
            )

            Spacer(Modifier.height(14.dp))

            // segmented tab
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(11.dp))
                        .background(Tokens.Colors.surface)
                        .padding(3.dp),
            ) {
                // Both tabs share the row width equally through weight(1f); tapping the already
                // active tab still calls switchPeriod, and the view model decides what that does.
                PeriodTab("今日", active = !week, modifier = Modifier.weight(1f)) {
                    viewModel.switchPeriod("today")
                }
                PeriodTab("本周", active = week, modifier = Modifier.weight(1f)) {
                    viewModel.switchPeriod("week")
                }
            }

            when {
                // loading is tested first, so an already loaded list is hidden behind the loading
                // text while a reload is in progress.
                state.loading -> {
                    Text(
                        "正在加载排行榜...",
                        color = Tokens.Colors.gray,
                        fontSize = Tokens.Type.empty,
                        lineHeight = Tokens.Type.empty * 1.6f,
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 40.dp),
                        textAlign = TextAlign.Center,
                    )
                }
                // The empty state is reached only when not loading and the list is empty; with an
                // error and no items, both EmptyRanking and the error banner appear.
                state.items.isNotEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Every row is composed at once in a plain Column, not a lazy list, in the
                        // order the view model supplies; nothing is re-sorted here.
                        state.items.forEach { RankRow(it) }
                    }
                }
                else -> EmptyRanking(week)
            }

            // 错误提示 + 重试 (不覆盖已有列表)
            if (state.error.isNotEmpty()) {
                // Sits outside the when, so the banner renders below the loading text, the list or
                // the empty state alike whenever error is non-empty.
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 11.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .background(Color(0xFFFFF0EF))
                            .padding(10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(state.error, color = Tokens.Colors.red, fontSize = 13.5.sp, textAlign = TextAlign.Center)
                    Text(
                        "重新加载",
                        color = Tokens.Colors.red,
                        fontSize = 13.sp,
                        modifier =
                            Modifier
                                .padding(top = 6.dp)
                                .clickable(onClick = viewModel::load)
                                .padding(horizontal = 12.dp, vertical = 4.dp),
                    )
                }
            }

            // 区别化底部引导
            if (state.myRank > 1) {
                // Shown only when the user is ranked but not first; rank 1 and unranked (0) get no
                // hint. leaderDifference is printed as is, e.g. 37 gives "距第 1 还差 37 层".
                Text(
                    buildAnnotatedString {
                        append("距第 1 还差 ")
                        // Only the number and unit are bold ink; the surrounding text inherits
                        // gray from the Text's color.
                        withStyle(SpanStyle(color = Tokens.Colors.ink, fontWeight = FontWeight.Bold)) {
                            append("${state.leaderDifference} 层")
                        }
                        // The closing phrase depends on the period.
                        append(if (week) "，继续保持本周节奏" else "，今天还有机会反超")
                    },
                    color = Tokens.Colors.gray,
                    fontSize = 13.sp,
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                    textAlign = TextAlign.Center,
                )
            }

            Text(
                "按有效登高层数排名，昵称已做隐私处理",
                color = Tokens.Colors.grayLight,
                fontSize = 12.sp,
                modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * A 35dp rounded cell; the active one gets a white fill over the row's surface color, which forms
 * the segmented look, and the clip before clickable keeps the ripple inside the rounded shape.
 */
@Composable
private fun PeriodTab(
    label: String,
    active: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier =
            modifier
                .height(35.dp)
                .clip(RoundedCornerShape(9.dp))
                .background(if (active) Tokens.Colors.white else Color.Transparent)
                .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (active) Tokens.Colors.ink else Tokens.Colors.gray,
            fontSize = 15.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
        )
    }
}

/**
 * 一行好友。第一名名次金色，前三名比例条金色；本人行整行绿浅底。
 *
 * 比例条按 [RankingItem.scorePercent] (限定在 0..100) 绘制。
 */
@Composable
private fun RankRow(item: RankingItem) {
    // isTop covers ranks 1 to 3 only, so a zero or negative rank is styled like an ordinary row.
    val rank = item.row.rank.toInt()
    val isTop = rank in 1..3
    // isSelf is checked before isTop in all three color choices, so a user in the top three gets
    // self colors rather than gold; only the rank digit's gold for rank 1 ignores isSelf.
    val avatarBg =
        when {
            item.isSelf -> Color(0xFFCDE5D7)
            isTop -> Color(0xFFFFF3D3)
            else -> Tokens.Colors.greenLight
        }
    // avatarInk is used only by the initial-letter fallback below.
    val avatarInk =
        when {
            item.isSelf -> Tokens.Colors.green
            isTop -> Color(0xFF8A611A)
            else -> Tokens.Colors.green
        }
    val barColor =
        when {
            item.isSelf -> Tokens.Colors.green
            isTop -> Tokens.Colors.gold
            else -> Tokens.Colors.grayLight
        }

    Column(modifier = Modifier.fillMaxWidth()) {
        // The self row gets a rounded green fill with a 7dp inset; padding comes after background
        // so the fill extends under the inset, and heightIn after the let applies to both
        // branches.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .let { base ->
                        if (item.isSelf) {
                            base
                                .clip(RoundedCornerShape(9.dp))
                                .background(Tokens.Colors.greenLight)
                                .padding(horizontal = 7.dp)
                        } else {
                            base
                        }
                    }.heightIn(min = 58.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 名次
            Text(
                rank.toString(),
                color = if (rank == 1) Tokens.Colors.gold else Tokens.Colors.gray,
                fontSize = 15.sp,
                fontWeight = FontWeight(750),
                modifier = Modifier.width(19.dp),
                textAlign = TextAlign.Center,
            )
            // 头像：有头像 URL 则加载，否则回退首字
            Box(
                modifier =
                    Modifier
                        .size(35.dp)
                        .clip(CircleShape)
                        .background(avatarBg),
                contentAlignment = Alignment.Center,
            ) {
                // A null, empty or whitespace-only URL falls back to item.initial.
                val avatar = item.avatarUrl
                if (!avatar.isNullOrBlank()) {
                    // The image draws inside the avatarBg circle; its own greenLight background
                    // shows wherever the image hasn't painted.
                    AsyncImage(
                        model = avatar,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier =
                            Modifier
                                .size(35.dp)
                                .clip(CircleShape)
                                .background(Tokens.Colors.greenLight),
                    )
                } else {
                    Text(
                        item.initial,
                        color = avatarInk,
                        fontSize = 15.5.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // 昵称 + 比例条
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A null nickname displays as "好友"; one line with ellipsis keeps long names from
                // pushing the score column.
                Text(
                    item.row.nickname ?: "好友",
                    color = Tokens.Colors.ink,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(650),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The full-width gray track; the inner box fills a fraction of it.
                Box(
                    modifier =
                        Modifier
                            .padding(top = 6.dp)
                            .fillMaxWidth()
                            .height(6.dp)
                            .clip(RoundedCornerShape(Tokens.Radius.pill))
                            .background(Tokens.Colors.track),
                ) {
                    // The percent is clamped and turned into a fraction: 42 gives 0.42, 150 gives
                    // 1.0, -5 gives 0 and a zero-width bar.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth(item.scorePercent.coerceIn(0, 100) / 100f)
                                .height(6.dp)
                                .clip(RoundedCornerShape(Tokens.Radius.pill))
                                .background(barColor),
                    )
                }
            }
            // 得分：总层数 (大) + 单位「层」(小)
            Row(verticalAlignment = Alignment.Bottom) {
                // Bottom alignment plus the unit's 3dp bottom padding lines the small unit up near
                // the foot of the large number.
                Text(
                    Format.number(item.row.scoreLevels),
                    color = Tokens.Colors.green,
                    fontSize = 21.sp,
                    fontWeight = FontWeight(750),
                )
                Spacer(Modifier.width(2.dp))
                Text(
                    "层",
                    color = Tokens.Colors.green,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(bottom = 3.dp),
                )
            }
        }

        // 行底分隔线，本人行不画
        if (!item.isSelf) {
            // A 0.5dp divider under non-self rows; the self row is set apart by its own background
            // instead.
            Box(modifier = Modifier.fillMaxWidth().height(0.5.dp).background(Tokens.Colors.line))
        }
    }
}

@Composable
private fun EmptyRanking(week: Boolean) {
    // A fixed placeholder; only the week flag changes its heading.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, top = 50.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier =
                Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Tokens.Colors.greenLight),
            contentAlignment = Alignment.Center,
        ) {
            Text("榜", color = Tokens.Colors.green, fontSize = 16.sp, fontWeight = FontWeight(750))
        }
        Spacer(Modifier.height(11.dp))
        Text(
            if (week) "本周还没有好友上榜" else "今天还没有好友上榜",
            color = Tokens.Colors.inkSecondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
        Text(
            "完成一次登高，成为第一个上榜的人",
            color = Tokens.Colors.gray,
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 5.dp),
            textAlign = TextAlign.Center,
        )
    }
}
