package net.lorvidor.app.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

@Composable
fun HomeScreen(appState: AppState, onNavigate: (String) -> Unit) {
    RequireAuth(appState) {
        val vm: HomeViewModel = viewModel()
        // Keyed on Unit, so load runs once each time this enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { vm.load() }
        val state = vm.ui
        Box(Modifier.fillMaxSize().background(Tokens.Colors.bg)) {
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 20.dp),
            ) {
                item {
                    HeroHeader(
                        nickName = state.me?.nickName,
                        pointsBalance = Format.number(state.points?.balance ?: state.me?.points ?: 0.0),
                        hasNotify = (state.unreadCount ?: 0) > 0,
                        onPoints = { onNavigate("profile/points") },
                        onNotify = { onNavigate("profile/messages") },
                    )
                }
                item {
                    PrimaryRunCard(
                        title = displayStartTitle(state.sport),
                        sub = sportSubtitle(state.sport),
                        onClick = { onNavigate("record/home") },
                    )
                }
                item {
                    TeamCard(
                        onClick = { onNavigate("profile/team") },
                        overview = state.teamOverview, activeToday = state.activeToday,
                        dailyPlan = state.dailyPlan,
                        clubCheckIn = state.clubCheckIn, clubPending = vm.clubPending,
                        onDoneAll = { if (vm.clubReady) vm.completeAll() else vm.claimCheckIn() },
                    )
                }
                item {
                    StreakCard(state = state, onClick = { onNavigate("profile/calendar") })
                }
                item {
                    ReviewsSection(
                        reviews = state.mockReviews,
                        onMore = { onNavigate("profile/assets") },
                        onReport = { onNavigate("profile/assets") },
                    )
                }
            }
        }
    }
}

// Streak card: exercise-calendar title, current streak count, and the strip of week days.
@Composable
private fun StreakCard(state: HomeState, onClick: () -> Unit) {
    val streak = state.wellness?.home?.streak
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
                    // A missing wellness, home or streak shows 0 days rather than hiding the
                    // count.
                    Text(Format.number(streak?.currentStreak ?: 0.0), color = Tokens.Colors.ink,
                        fontSize = 26.sp, fontWeight = FontWeight(800), lineHeight = 30.sp)
                    Text("天连续", color = Tokens.Colors.gray, fontSize = 13.5.sp,
                        fontWeight = FontWeight(600),
                        modifier = Modifier.padding(start = 4.dp, bottom = 4.dp))
                }
            }
            Text("查看日历 ›", color = Tokens.Colors.gold, fontSize = 12.sp,
                fontWeight = FontWeight(650),
                modifier = Modifier.clip(RoundedCornerShape(999.dp))
                    .background(Tokens.Colors.gold.copy(alpha = 0.10f))
                    .padding(horizontal = 8.dp, vertical = 4.dp))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top) {
            // Each entry gets an equal weighted share of the width; an empty list leaves the strip
            // blank.
            state.weekDays.forEach { d ->
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text("周" + d.label, color = Tokens.Colors.gray, fontSize = 12.sp)
                    Text(d.day, color = Tokens.Colors.grayLight, fontSize = 10.5.sp)
                    // Order matters: an active day is checked before today, so a completed today
                    // shows the filled green check rather than the outlined style.
                    val (bg, fg) = when {
                        d.active -> Tokens.Colors.green to Tokens.Colors.white
                        d.today -> Tokens.Colors.white to Tokens.Colors.green
                        else -> Tokens.Colors.track to Tokens.Colors.grayLight
                    }
                    Box(
                        Modifier.size(20.dp).clip(CircleShape).background(bg)
                            .then(if (d.today && !d.active)
                                Modifier.border(2.dp, Tokens.Colors.green, CircleShape) else Modifier),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Glyph follows the same precedence as the colours: check for active, the
                        // day number for an unfinished today, a dot otherwise.
                        Text(if (d.active) "✓" else if (d.today) d.day else "·",
                            color = fg, fontSize = 12.sp, fontWeight = FontWeight.Bold, lineHeight = 12.sp)
                    }
                }
            }
        }
    }
}
