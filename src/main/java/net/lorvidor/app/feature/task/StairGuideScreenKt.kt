package net.lorvidor.app.feature.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens

// Colour constants and two private composables: a scrolling guide column
// and a white media window with a title and a caption.
internal val DeepGreen = Color(0xFF14321F)
internal val MutedGray = Color(0xFF8E8E93)
private val CardShadow = Color(0x0F143223)

@Composable
private fun GuideScroll(scope: ColumnScope, content: @Composable ColumnScope.() -> Unit) {
    // Weight is only available inside ColumnScope, hence the scope parameter. The column takes the
    // height its siblings leave, and that bounded height lets it scroll instead of growing with
    // its content.
    with(scope) { Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()), content = content) }
}

@Composable
private fun MediaWindow(
    title: String,
    caption: String,
    modifier: Modifier = Modifier,
    media: @Composable () -> Unit,
) {
    // The shadow comes before the clip so the rounded clip does not cut it off. The background
    // comes after, so its corners are rounded.
    Column(
        modifier
            .cssShadow(CardShadow, 6.dp, 16.dp, 16.dp)
            .fillMaxWidth()
            .heightIn(min = 170.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Tokens.Colors.white),
    ) {
        Text(
            title,
            color = DeepGreen,
            fontSize = 15.sp,
            fontWeight = FontWeight(800),
            modifier = Modifier.padding(start = 14.dp, top = 12.dp, end = 14.dp),
        )
        // No padding is added here, so the media spans the full card width.
        media()
        Text(
            caption,
            color = MutedGray,
            fontSize = 12.5.sp,
            modifier = Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 11.dp),
        )
    }
}
