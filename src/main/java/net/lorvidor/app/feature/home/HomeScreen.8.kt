package net.lorvidor.app.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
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
import coil3.compose.AsyncImage
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

@Composable
private fun FriendCard(state: HomeState, onClick: () -> Unit, onRetry: () -> Unit) {
    // Clipping comes before the background and the press handler, so both follow the rounded
    // corners. The inner padding is applied after the press handler, so the padded area is
    // clickable too.
    Column(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            .background(Tokens.Colors.surface)
            .pressClickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 11.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(bottom = 7.dp)) {
            Text("好友今日", modifier = Modifier.weight(1f), color = Tokens.Colors.inkSecondary, fontSize = 14.sp, fontWeight = FontWeight(650))
            Text("全部", color = Tokens.Colors.green, fontSize = 13.5.sp, fontWeight = FontWeight(650))
        }
        for (row in state.friendRows) {
            val self = row.isSelf
            // The inner 7dp horizontal padding matches the 7dp bleed, so the highlighted row's
            // columns line up with the other rows.
            Row(
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .fillMaxWidth()
                    // The player's own row is highlighted and reaches past the card padding.
                    .then(
                        if (self) Modifier.bleedHorizontal(7.dp).clip(RoundedCornerShape(9.dp)).background(Tokens.Colors.greenLight)
                        else Modifier
                    )
                    .heightIn(min = 31.dp)
                    .padding(horizontal = if (self) 7.dp else 0.dp),
                horizontalArrangement = Arrangement.spacedBy(6.5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The fixed rank width keeps avatars aligned across rows.
                Text(row.row.rank.toString(), modifier = Modifier.width(12.dp), color = Tokens.Colors.gray, fontSize = 13.sp, fontWeight = FontWeight(650))
                Box(
                    Modifier
                        .size(23.dp)
                        .clip(CircleShape)
                        .background(Color(if (self) 0xFFCDE5D7 else 0xFFD8E4F0)),
                    contentAlignment = Alignment.Center
                ) {
                    // A null or blank URL shows the text initial instead of loading an image.
                    if (!row.avatarUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = row.avatarUrl,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // The player's own row always shows "我". A null or empty nickname falls
                        // back to "友".
                        Text(
                            if (self) "我" else row.row.nickname?.take(1)?.takeIf { it.isNotEmpty() } ?: "友",
                            color = if (self) Tokens.Colors.green else Tokens.Colors.inkSecondary,
                            fontSize = 11.5.sp
                        )
                    }
                }
                // The fixed width and single-line ellipsis keep long nicknames from pushing the
                // bar and score out of line.
                Text(
                    if (self) "我" else row.row.nickname ?: "",
                    modifier = Modifier.width(39.dp),
                    color = Tokens.Colors.ink,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(650),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Box(
                    Modifier
                        .weight(1f)
                        .height(6.dp)
                        .clip(RoundedCornerShape(999.dp))
                        .background(Tokens.Colors.track)
                ) {
                    // The fill fraction is clamped to 0..100 before dividing, so 45 fills 0.45 of
                    // the track, 150 fills it fully and -5 leaves it empty.
                    Box(
                        Modifier
                            .fillMaxWidth(row.scorePercent.coerceIn(0, 100) / 100f)
                            .height(6.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (self) Tokens.Colors.green else Tokens.Colors.gold)
                    )
                }
                // The fixed width with end alignment keeps scores right-aligned in one column.
                Text(
                    Format.number(row.row.scoreLevels),
                    modifier = Modifier.width(24.dp),
                    color = Tokens.Colors.ink,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End
                )
            }
        }
        val comparison = state.friendComparison
        // A non-empty ranking error takes priority over the comparison line. The empty-state hint
        // shows only when there is no error, no comparison and no rows.
        if (state.friendRankingError.isNotEmpty()) {
            ChaseCopy(state.friendRankingError, onRetry)
        } else if (comparison != null) {
            Text(
                buildAnnotatedString {
                    append("再爬 ")
                    withStyle(SpanStyle(color = Tokens.Colors.ink, fontWeight = FontWeight.Bold)) {
                        append("${comparison.remainingLevels} 层")
                    }
                    // A null nickname leaves the name blank but keeps the rest of the sentence.
                    append(" 反超 ${comparison.ahead.row.nickname ?: ""} →")
                },
                modifier = Modifier.padding(top = 4.dp).fillMaxWidth(),
                color = Tokens.Colors.gray,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        } else if (state.friendRows.isEmpty()) {
            // This hint has no retry action, unlike the error copy above.
            ChaseCopy("完成一次爬楼，看看今天排第几 →")
        }
    }
}
