package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

/**
 * The top padding comes before clip and background, so it stays outside the pill as a margin. The
 * 999.dp radius is larger than half of any likely height, so the ends are fully round. Clip comes
 * before pressClickable, so the press feedback stays inside the pill.
 */
@Composable
private fun SearchEntry(onClick: () -> Unit) = Row(
    Modifier
        .padding(top = 9.dp)
        .fillMaxWidth()
        .heightIn(min = 38.dp)
        .clip(RoundedCornerShape(999.dp))
        .background(Tokens.Colors.white)
        .border(1.dp, Color(0xFFDDE5E0), RoundedCornerShape(999.dp))
        .pressClickable(onClick = onClick)
        .padding(horizontal = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    Text("⌕", color = Color(0xFF718078), fontSize = 16.sp, lineHeight = 16.sp)
    Text("搜商家 / 权益 / 楼宇", color = Color(0xFF8A958F), fontSize = 13.5.sp)
}

/**
 * cssShadow is applied before clip, so the clip does not cut off the shadow.
 */
@Composable
private fun BeanBar(balance: String, onDetail: () -> Unit) = Row(
    Modifier
        .padding(top = 9.dp)
        .fillMaxWidth()
        .cssShadow(Color(0x33145032), 8.dp, 18.dp, 16.dp)
        .heightIn(min = 59.dp)
        .clip(RoundedCornerShape(16.dp))
        .background(Brush.linearGradient(listOf(Color(0xFF1E7F4F), Color(0xFF155230))))
        .padding(horizontal = 15.dp, vertical = 12.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
) {
    // Taking the spare width pushes the detail chip to the row's right edge.
    Column(Modifier.weight(1f)) {
        Text("我的楼豆", color = Tokens.Colors.white.copy(alpha = 0.85f), fontSize = 13.sp)
        // The line height is 22 × 1.05 = 23.1sp.
        Text(balance, color = Tokens.Colors.white, fontSize = 22.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(top = 1.dp), lineHeight = 22.sp * 1.05f)
    }
    Text(
        "明细 ›",
        color = Tokens.Colors.white,
        fontSize = 13.5.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Tokens.Colors.white.copy(alpha = 0.16f))
            .pressClickable(onClick = onDetail)
            .padding(horizontal = 11.dp, vertical = 6.dp),
    )
}
