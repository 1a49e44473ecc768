package net.lorvidor.app.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens

/**
 * Shared by the shadow and the clip, so the shadow outline matches the card's rounded corners.
 */
private val cardRadius = 11.dp

/** 前景板块浮起的微弱投影。 */
private val SoftShadow = Color(0x0D143223)

/** 楼宇活动区块：标题行 + 每个已发布活动一行卡片。 */
@Composable
private fun ActivityEntry(state: HomeState) {
    Column(modifier = Modifier.padding(bottom = 11.dp).fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight pushes the "view all" text to the right end.
            Text(
                "楼宇活动",
                modifier = Modifier.weight(1.0f),
                color = Tokens.Colors.Ink,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                "查看全部 ›",
                color = Tokens.Colors.Green,
                fontSize = 12.sp,
                fontWeight = FontWeight(600)
            )
        }
        // With no published activities, only the header row is shown.
        for (activity in state.publishedActivities) {
            // Modifier order matters here. The shadow comes before clip so it isn't cut off, clip
            // comes before background so the white fill gets rounded corners, and the last padding
            // insets the content inside the card.
            Row(
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .fillMaxWidth()
                    .cssShadow(SoftShadow, 4.dp, cardRadius, cardRadius)
                    .clip(RoundedCornerShape(cardRadius))
                    .background(Tokens.Colors.White)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight takes the remaining width, so the chevron stays at the right edge and a
                // long name is cut to one line with an ellipsis.
                Column(
                    modifier = Modifier.weight(1.0f),
                    verticalArrangement = Arrangement.spacedBy(2.5.dp)
                ) {
                    Text(
                        activity.displayName,
                        color = Tokens.Colors.Ink,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight(650),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // A null siteName falls back to the generic building label.
                    Text(
                        (activity.siteName ?: "物业楼宇") + " · 已报名 " + Format.number(activity.participants) + " 人",
                        color = Tokens.Colors.Gray,
                        fontSize = 11.5.sp
                    )
                }
                Text(
                    "›",
                    modifier = Modifier.padding(start = 7.dp),
                    color = Tokens.Colors.Gray,
                    fontSize = 18.sp
                )
            }
        }
    }
}
