package net.lorvidor.app.feature.task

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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens

private val DeepGreen = Color(0xFF14321F)

private val MutedGray = Color(0xFF8E8E93)

@Composable
private fun GuideMeta(openHours: String) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each of the two cards takes an equal share of the width through weight(1f). Only the
        // opening hours come from the caller; the scope label and value are fixed. cssShadow comes
        // before clip, so the rounded clip does not cut off the shadow drawn around the card.
        listOf("开放时间" to openHours, "适用范围" to "本楼层覆盖").forEach { (label, value) ->
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .cssShadow(Color(0x0D143223), 5.dp, 13.dp, 14.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Tokens.Colors.white)
                        .padding(12.dp),
            ) {
                Text(label, color = MutedGray, fontSize = 13.sp, fontWeight = FontWeight(600))
                Text(value, modifier = Modifier.padding(top = 5.dp), color = DeepGreen, fontSize = 16.5.sp, fontWeight = FontWeight(600))
            }
        }
    }
}

@Composable
private fun GuideSource(text: String) {
    // fillMaxWidth gives the text the full row width, so TextAlign.Center centres it across the
    // screen rather than within its own width.
    Text(text, modifier = Modifier.fillMaxWidth().padding(vertical = 13.dp), color = Tokens.Colors.grayLight, fontSize = 13.sp, textAlign = TextAlign.Center)
}
