package net.lorvidor.app.feature.task

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

val MutedGray = Color(0xFF8E8E93)

@Composable
private fun GuideFooter(
    primaryLabel: String,
    onPrimaryClick: () -> Unit,
    secondaryLabel: String,
    onSecondaryClick: () -> Unit,
    outlined: Boolean,
) {
    Column(
        Modifier.fillMaxWidth().padding(top = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .cssShadow(Color(0x471E7F4F), 10.dp, 24.dp, Tokens.Radius.button)
                .height(Tokens.Size.buttonHeight)
                .clip(RoundedCornerShape(Tokens.Radius.button))
                .background(Tokens.Colors.green)
                .pressClickable { onPrimaryClick() },
            contentAlignment = Alignment.Center,
        ) {
            Text(primaryLabel, color = Tokens.Colors.white, fontSize = Tokens.Type.button, fontWeight = FontWeight(800))
        }
        Box(
            Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .height(Tokens.Size.secondaryButtonHeight)
                .clip(RoundedCornerShape(Tokens.Radius.button))
                .then(
                    if (outlined) {
                        Modifier
                            .background(Tokens.Colors.white)
                            .border(1.dp, Tokens.Colors.green, RoundedCornerShape(Tokens.Radius.button))
                    } else Modifier,
                )
                .pressClickable { onSecondaryClick() },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                secondaryLabel,
                color = if (outlined) Tokens.Colors.green else MutedGray,
                fontSize = Tokens.Type.secondaryButton,
                fontWeight = FontWeight(800),
            )
        }
    }
}

/** Splits guidance text into at most four steps, falling back to default stair directions. */
fun guidanceSteps(value: String?): List<String> {
    val parsed = value.orEmpty()
        .trim()
        .split(Regex("(?:\\r?\\n|[；;。])"))
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .take(4)
    // A null, blank or separator-only value leaves nothing after filtering, so the three default
    // steps are returned; otherwise any fifth or later step has already been dropped by take(4).
    return parsed.ifEmpty {
        listOf("面对电梯，沿楼层安全出口标识前行", "到走廊尽头寻找消防通道", "推门进入楼梯间")
    }
}
