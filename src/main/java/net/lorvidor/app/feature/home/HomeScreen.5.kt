package net.lorvidor.app.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.theme.Tokens

// Reward card: a surface showing today's daily reward, its status, and a
// button that claims it.
@Composable
private fun RewardCard(state: HomeState, onClaim: () -> Unit) {
    val reward = state.wellness?.home?.dailyReward
    // Null anywhere along the chain (no wellness, home or dailyReward, or a null flag) counts as
    // unclaimed, so missing data still shows the claim button and the corner dot.
    val claimed = reward?.claimed == true

    Box(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            .background(Tokens.Colors.surface),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 11.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // 礼物盒 tile
            Box(
                modifier = Modifier
                    .size(31.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(Tokens.Colors.gold.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) { Text("🎁", fontSize = 14.sp) }

            Column(modifier = Modifier.weight(1f)) {
                Text("今日奖励", fontSize = 14.5.sp, fontWeight = FontWeight(650), color = Tokens.Colors.ink)
                val sub = buildString {
                    append("每天可领一次，今天")
                    append(if (claimed) "已领取" else "还没领")
                }
                Text(sub, fontSize = 12.sp, color = Tokens.Colors.gray, modifier = Modifier.padding(top = 1.dp))
            }

            // Taps are disabled while a claim is loading, so onClaim cannot fire a second time
            // before the first request settles; they stay off once claimed.
            Box(
                modifier = Modifier
                    .widthIn(min = 41.dp)
                    .height(27.dp)
                    .clickable(enabled = !claimed && !state.rewardLoading, onClick = onClaim),
                contentAlignment = Alignment.Center,
            ) {
                // Loading wins over the claimed state, so the spinner replaces the amount until
                // rewardLoading clears.
                if (state.rewardLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(14.dp),
                        color = Tokens.Colors.gold,
                        strokeWidth = 1.5.dp,
                    )
                } else {
                    // claimed implies reward is non-null here, so the 0.0 fallback only covers a
                    // null amount.
                    Text(
                        text = if (claimed) "+${Format.number(reward?.amount ?: 0.0)}" else "领取",
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight(650),
                        color = if (claimed) Tokens.Colors.green else Tokens.Colors.gold,
                    )
                }
            }
        }

        // Unclaimed marker in the card's top-end corner
        if (!claimed) {
            // Declared after the Row, so the Box draws it on top of the row's content; it uses the
            // same claimed test as the button.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = (-10).dp, y = 10.dp)
                    .size(6.5.dp)
                    .clip(CircleShape)
                    .background(Tokens.Colors.gold),
            )
        }
    }
}
