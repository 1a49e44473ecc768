package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens

private val DetailInk = Color(0xFF14321F)
/**
 * The alpha byte 0x0D is 13/255, about 5% opacity, which keeps the shadow faint.
 */
private val DetailShadow = Color(0x0D143223)

// White rounded card with a soft shadow that stacks its content vertically.
@Composable
private fun DetailCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The shadow is drawn before the clip so the clip doesn't cut it off. Its 15dp corner matches
    // the clip's, so it follows the card outline. Padding comes last so it sits inside the white
    // background.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .cssShadow(color = DetailShadow, offsetY = 5.dp, blur = 14.dp, corner = 15.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(Tokens.Colors.white)
            .padding(horizontal = 15.dp, vertical = 14.dp),
    ) { content() }
}

@Composable
private fun DetailTags(tags: List<String>) {
    // FlowRow is an experimental layout API, so it needs this opt-in.
    @OptIn(ExperimentalLayoutApi::class)
    FlowRow(
        modifier = Modifier.padding(top = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // An empty list draws no chips, but the 9dp top padding still takes up space.
        tags.forEach { tag ->
            Text(
                tag,
                color = Tokens.Colors.green,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color(0xFFEEF6F1))
                    .padding(horizontal = 7.dp, vertical = 3.5.dp),
            )
        }
    }
}

@Composable
private fun RulesTitle(text: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // lineHeight equals fontSize so the check mark centres in the 16dp circle without extra
        // line spacing.
        Box(
            modifier = Modifier
                .size(16.dp)
                .clip(CircleShape)
                .background(Tokens.Colors.greenLight),
            contentAlignment = Alignment.Center,
        ) { Text("✓", color = Tokens.Colors.green, fontSize = 11.sp, fontWeight = FontWeight.Black, lineHeight = 11.sp) }
        Text(text, color = DetailInk, fontSize = 15.sp, fontWeight = FontWeight(800))
    }
}
