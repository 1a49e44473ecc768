package net.lorvidor.app.feature.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.ProgressRing
import net.lorvidor.app.ui.theme.Tokens

// Goal ring on the home screen: a clickable circular progress ring with today's level count
// and the goal levels beneath it.
@Composable
private fun GoalRing(state: HomeState, onClick: () -> Unit) {
    Box(Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 5.dp), contentAlignment = Alignment.Center) {
        // clip comes before clickable so the press ripple is drawn inside the circle rather than
        // across the square bounds.
        Box(
            Modifier.clip(CircleShape).clickable(onClick = onClick),
            contentAlignment = Alignment.TopStart
        ) {
            // The column of counts is drawn inside the 120dp ring, whose stroke is 10dp.
            ProgressRing(percent = state.goalPercent, size = 120.dp, stroke = 10.dp) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // A lineHeight equal to fontSize trims the extra leading, which keeps the
                    // count close to the goal label beneath it.
                    Text(
                        "${state.todayLevels}",
                        color = Tokens.Colors.ink,
                        fontSize = 32.sp,
                        fontWeight = FontWeight(750),
                        lineHeight = 32.sp
                    )
                    Text(
                        "/ ${state.goalLevels} 层",
                        color = Tokens.Colors.gray,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 2.5.dp)
                    )
                }
            }
        }
    }
}

/**
 * Empty-state block: a heading, a centred hint and a full-width button that passes its click to
 * onCta.
 */
@Composable
private fun EmptyToday(onCta: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 11.dp, horizontal = 2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("启动后，进展会在这里冒出", color = Tokens.Colors.ink, fontSize = 17.sp, fontWeight = FontWeight(750))
        Spacer(Modifier.height(13.dp))
        Text(
            "开始一个入桩计时，通关一层自动入册。",
            color = Tokens.Colors.gray,
            fontSize = 14.sp,
            lineHeight = 26.4.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(23.dp))
        LxButton("开始第一段入桩", modifier = Modifier.fillMaxWidth(), onClick = onCta)
    }
}
