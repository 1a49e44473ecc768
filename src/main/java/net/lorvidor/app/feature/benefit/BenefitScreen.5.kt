package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import kotlin.collections.firstOrNull
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

// —— 权益卡片：浅渐变媒体区 + 模式角标 + 双货币价 ——
@Composable
private fun GoodsCard(card: BenefitCard, modifier: Modifier, onClick: () -> Unit) {
    // Shadow comes before clip so it is not cut off by the rounded shape; clip comes before
    // background and pressClickable so the fill and press feedback stay inside the 15.dp corners.
    Column(
        modifier
            .cssShadow(Color(0x0F143223), 5.dp, 13.dp, 15.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(Tokens.Colors.white)
            .pressClickable(onClick = onClick)
    ) {
        Box(
            Modifier.fillMaxWidth().height(120.dp)
                .background(Brush.linearGradient(listOf(Color(0xFFEEF6F1), Color(0xFFDFEEE6)))),
            contentAlignment = Alignment.Center
        ) {
            // Only the first URL is used; an empty list shows the fallback stamp.
            val src = card.imageUrls.firstOrNull()
            if (src != null) {
                AsyncImage(src, card.item.name, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            } else {
                // 无配图：居中品牌券章（低饱和绿）
                Text(
                    "券", color = Tokens.Colors.green.copy(alpha = 0.55f),
                    fontSize = 32.sp, fontWeight = FontWeight(800),
                )
            }
            // Drawn after the image so the badge sits on top of it. The outer padding offsets the
            // pill from the corner, and the inner padding lies inside its background. Its colour
            // follows the same cashPrice > 0 test as the unit and cash label below.
            Text(
                card.modeLabel,
                Modifier.align(Alignment.TopStart).padding(7.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (card.cashPrice > 0) Color(0xEBB8860B) else Color(0xEB1E7F4F))
                    .padding(horizontal = 7.dp, vertical = 2.5.dp),
                color = Tokens.Colors.white, fontSize = 11.5.sp, fontWeight = FontWeight(800)
            )
        }
        Column(Modifier.padding(start = 10.dp, end = 10.dp, top = 9.dp, bottom = 11.dp)) {
            // With minLines and maxLines both 2, every name takes two lines, so cards in a row
            // keep the same height.
            Text(
                card.item.name, color = MallInk, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                lineHeight = 19.5.sp, maxLines = 2, minLines = 2, overflow = TextOverflow.Ellipsis
            )
            Row(
                Modifier.padding(top = 6.dp),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                // Baseline alignment keeps the 18.5sp number and the smaller unit text on one
                // line.
                Text(
                    Format.number(card.pointsPrice),
                    Modifier.alignByBaseline(),
                    color = Tokens.Colors.green, fontSize = 18.5.sp, fontWeight = FontWeight.Black
                )
                Text(
                    if (card.cashPrice > 0) "豆" else "楼豆",
                    Modifier.alignByBaseline(), color = Tokens.Colors.green, fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // A cashPrice of zero or less shows points only.
                if (card.cashPrice > 0) {
                    Text(
                        card.cashLabel,
                        Modifier.padding(start = 2.dp).alignByBaseline(),
                        color = Color(0xFFB8860B), fontSize = 13.sp, fontWeight = FontWeight(800),
                        maxLines = 1
                    )
                }
            }
        }
    }
}

private val MallInk = Color(0xFF14321F)
