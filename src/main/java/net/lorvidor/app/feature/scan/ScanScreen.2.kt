package net.lorvidor.app.feature.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/**
 * Black at alpha 0x47, which is 71 out of 255, or about 28% opacity.
 */
private val SheetShadow = Color(0x47000000)

/** 手动输入点位码的底部抽屉。 */
@Composable
private fun BoxScope.ManualSheet(
    state: ScanState,
    onInput: (String) -> Unit,
    onSubmit: () -> Unit,
    onClose: () -> Unit,
) {
    // Modifier order matters here. The inset and the 12dp margin come first, so the shadow is
    // drawn inside that margin. The shadow comes before clip so it is not cut off. The background
    // follows clip so its corners are rounded, and the final 14dp is inner padding.
    Column(
        Modifier
            .align(Alignment.BottomCenter)
            .navigationBarsPadding()
            .padding(12.dp)
            .cssShadow(SheetShadow, blur = 25.dp, offsetY = 7.dp, spread = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Tokens.Colors.white)
            .padding(14.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) takes the spare width and pushes the close button to the end.
            Text(
                "输入点位码", modifier = Modifier.weight(1f).padding(bottom = 9.dp),
                color = Tokens.Colors.ink, fontSize = 16.5.sp, fontWeight = FontWeight.Bold
            )
            // The 28dp box is the close tap target, larger than the glyph inside it.
            Box(
                Modifier
                    .size(28.dp)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.TopCenter
            ) {
                Text("×", color = Tokens.Colors.gray, fontSize = 20.sp, lineHeight = 25.sp)
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .weight(1f)
                    .height(39.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Tokens.Colors.surface)
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The hint shows only while the token is empty. BasicTextField is the later child,
                // so it draws on top, and both sit at CenterStart.
                if (state.token.isEmpty()) Text("点位 Token 或 /s/{token} 链接", color = Tokens.Colors.grayLight, fontSize = 14.sp, maxLines = 1)
                BasicTextField(
                    value = state.token, onValueChange = onInput,
                    singleLine = true, modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(Tokens.Colors.ink, fontSize = 14.sp),
                    cursorBrush = SolidColor(Tokens.Colors.green)
                )
            }
            // The fixed width keeps the button the same size when the spinner and 4dp spacer
            // appear.
            Row(
                Modifier
                    .width(71.dp)
                    .height(Tokens.Size.secondaryButtonHeight)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Tokens.Colors.green)
                    .pressClickable(enabled = !state.scanning, onClick = onSubmit),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center
            ) {
                if (state.scanning) {
                    CircularProgressIndicator(Modifier.size(14.dp), strokeWidth = 2.dp, color = Tokens.Colors.white)
                    Spacer(Modifier.width(4.dp))
                }
                Text("提交", color = Tokens.Colors.white, fontSize = Tokens.Type.secondaryButton)
            }
        }
    }
}
