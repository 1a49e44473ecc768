/*
 * Draws one pill-shaped category chip in a lazy list: the pair at index gives a key and a label,
 * the chip is highlighted when its key equals active, and a press passes that key to onSelect.
 */
package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

@Composable
private fun LazyItemScope.CategoryRowItem(
    items: List<Pair<String, String>>,
    active: String,
    onSelect: (String) -> Unit,
    index: Int,
) {
    // Throws if index is outside items; the first element is compared and reported, the second is
    // shown.
    val (key, label) = items[index]
    val on = key == active
    // Clip comes before background so the fill takes the rounded shape, and padding comes after
    // pressClickable so the padded area also responds to presses.
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (on) Tokens.Colors.green else Tokens.Colors.white)
            .border(1.dp, if (on) Tokens.Colors.green else Color(0xFFE6EBE8), RoundedCornerShape(999.dp))
            .pressClickable { onSelect(key) }
            .padding(horizontal = 13.dp, vertical = 7.dp),
        color = if (on) Tokens.Colors.white else Color(0xFF5A6B62),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 15.sp,
    )
}
