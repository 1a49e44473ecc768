package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.pressClickable

private val MallSubtle = Color(0xFF8E8E93)

// Sheet header: a bold title on the left and a close button on the right.
@Composable
private fun SheetHead(title: String, onClose: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 31.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) takes the width left after the close button, so it stays at the right edge
        // despite Start arrangement.
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = Color(0xFF17202A),
            fontSize = 15.5.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        // lineHeight equal to fontSize stops the glyph adding extra line spacing; padding follows
        // pressClickable, so the 4dp sides are tappable too.
        Text(
            "×",
            modifier = Modifier
                .pressClickable(onClick = onClose)
                .padding(horizontal = 4.dp),
            color = MallSubtle,
            fontSize = 21.sp,
            lineHeight = 21.sp,
        )
    }
}
