package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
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
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

private val MallInk = Color(0xFF14321F)
private val MallSubtle = Color(0xFF8E8E93)

@Composable
private fun CategoryRow(active: String, onSelect: (String) -> Unit) {
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        contentPadding = PaddingValues(start = 0.dp, end = 9.dp, top = 0.dp, bottom = 0.dp),
    ) {
        items(BenefitPresentation.categories) { category ->
            val selected = active == category
            // The order of modifiers matters here. Clip comes before background, so the emerald
            // fill takes the 12dp rounded corners. pressClickable comes before padding, so taps on
            // the horizontal padding also select the category.
            Box(
                modifier = Modifier
                    .height(35.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (selected) Tokens.Colors.emerald else Color.Transparent)
                    .pressClickable(haptic = false, onClick = { onSelect(category) })
                    .padding(horizontal = 10.dp, vertical = 0.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    category,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (selected) Tokens.Colors.white else Color(0xFF5D6878),
                )
            }
        }
    }
}

@Composable
private fun NearbyTitle(located: Boolean) {
    Row(
        modifier = Modifier
            .padding(start = 0.dp, end = 0.dp, top = 11.dp, bottom = 0.dp)
            .fillMaxWidth()
            .heightIn(min = 27.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // 绿色短竖条
        Box(
            modifier = Modifier
                .width(3.5.dp)
                .height(15.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Tokens.Colors.green),
        )
        Text("附近权益", fontSize = 14.5.sp, fontWeight = FontWeight(800), color = MallInk)
        // Only this hint depends on located. The title stays the same either way.
        Text(
            if (located) "按当前位置推荐" else "定位后自动推荐",
            modifier = Modifier.padding(start = 2.dp, end = 0.dp, top = 0.dp, bottom = 0.dp),
            fontSize = 11.sp,
            color = Color(0xFF9AA59F),
        )
    }
}

/** 分类胶囊：外层 border 描边。 */
@Composable
private fun FilterPill(text: String, onClick: () -> Unit) {
    // The 999dp radius is more than half of any pill height, so both ends always come out fully
    // round. The border comes after background, so it draws on top of the white fill. The click
    // area includes the padding.
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Tokens.Colors.white)
            .border(1.dp, Color(0xFFE0E8E3), RoundedCornerShape(999.dp))
            .pressClickable(onClick = onClick)
            .padding(horizontal = 9.dp, vertical = 4.5.dp),
        fontSize = 11.5.sp,
        color = Color(0xFF596A61),
    )
}

@Composable
fun MallEmpty(text: String) {
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 75.dp),
        fontSize = 14.sp,
        color = MallSubtle,
        textAlign = TextAlign.Center,
    )
}
