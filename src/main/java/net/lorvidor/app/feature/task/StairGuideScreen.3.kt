package net.lorvidor.app.feature.task

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.R
import net.lorvidor.app.ui.theme.Tokens

// Draws the floor plan demo: a background panel holding the elevator hall label,
// a rotated arrow with dots, and a stairwell badge with its icon and label.

@Composable
private fun PlanDemo() {
    // The top padding is applied before height, so the 9dp gap sits outside the 170dp tinted
    // panel.
    Box(Modifier.padding(top = 9.dp).fillMaxWidth().height(170.dp).background(Color(0xFFEEF2F4))) {
        Column(
            Modifier.offset(x = 20.dp, y = 31.dp).size(88.dp, 58.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFE9EEF1)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("电梯厅", color = Color(0xFF8A97A0), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("你在这里", color = Color(0xFF5C6B74), fontSize = 12.sp, modifier = Modifier.padding(top = 7.dp), fontWeight = FontWeight.Bold)
        }
        // The offset places the row absolutely inside the Box. rotate(18f) only turns the drawing
        // about the row's centre and does not change its layout bounds, so it tilts the arrow down
        // toward the bottom-end badge.
        Row(
            Modifier.offset(x = 103.dp, y = 79.dp).width(135.dp).rotate(18f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // softWrap = false and maxLines = 1 keep the dots on one line, so any excess past the
            // 135dp row width is cut off rather than wrapped under the arrow.
            Text("····················", color = Tokens.Colors.green, fontSize = 17.5.sp, fontWeight = FontWeight.Black, softWrap = false, maxLines = 1)
            Text("➜", color = Tokens.Colors.green, fontSize = 17.5.sp, fontWeight = FontWeight.Black)
        }
        // The padding comes before size, so it acts as an outer margin from the corner. The border
        // is drawn after the clip, on top of the fill, using the same 6dp shape.
        Column(
            Modifier.align(Alignment.BottomEnd).padding(end = 19.dp, bottom = 14.dp)
                .size(56.dp, 48.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFE4F2EA))
                .border(2.dp, Tokens.Colors.green, RoundedCornerShape(6.dp)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The tint recolours the drawable to match the border, and the label below names it.
            Image(
                painterResource(R.drawable.mp_v2_stairs),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                colorFilter = ColorFilter.tint(Tokens.Colors.green),
            )
            Text("楼梯间", color = Tokens.Colors.green, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}
