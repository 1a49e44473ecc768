package net.lorvidor.app.feature.scan

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.theme.Tokens

/**
 * About 70% opaque black shadow under the white label, so the text stays readable on light or dark
 * backgrounds.
 */
private val TextShade = Shadow(color = Color(0xB3000000), offset = Offset(0f, 2f), blurRadius = 10f)
@Composable
private fun ScanFrame(recognizing: String?,) {
    Box(
        modifier = Modifier.size(156.dp),
    ) {
        // Four L-shaped corner brackets, each made of a horizontal and a vertical bar
        Canvas(Modifier.fillMaxSize()) {
            // Arm length and thickness are in dp; at 156dp the frame leaves a 106dp gap between
            // the arms of neighbouring corners.
            val len = 25.dp.toPx()
            val border = 3.dp.toPx()
            val radius = 6.dp.toPx()
            val cornerRadius = CornerRadius(radius, radius)
            val color = Tokens.Colors.greenBright
            // Right and bottom bars are offset by len or border so they end flush, e.g. the right
            // vertical bar starts at x = 156 − 3 = 153dp.
            val right = size.width
            val bottom = size.height
            // Both bars of each corner share a border×border square; same color, so the overlap is
            // invisible.
            drawRoundRect(color, Offset(0f, 0f), Size(len, border), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(0f, 0f), Size(border, len), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(right - len, 0f), Size(len, border), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(right - border, 0f), Size(border, len), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(0f, bottom - border), Size(len, border), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(0f, bottom - len), Size(border, len), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(right - len, bottom - border), Size(len, border), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(right - border, bottom - len), Size(border, len), cornerRadius = cornerRadius)
        }
        // A null label is not drawn; the brackets are always drawn.
        if (recognizing != null) {
            Text(
                recognizing,
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = 9.dp),
                color = Tokens.Colors.white,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(shadow = TextShade),
            )
        }
    }
}
