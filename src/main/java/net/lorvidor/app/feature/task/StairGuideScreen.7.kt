package net.lorvidor.app.feature.task

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.R
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens

@Composable
private fun TextGuideHero(mobileCopy: String) {
    // The shadow is applied before the clip so the rounded clip does not cut it away.
    Box(
        modifier = Modifier
            .cssShadow(Color(0x33145032), 10.dp, 24.dp, 18.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Brush.linearGradient(listOf(Tokens.Colors.green, Color(0xFF155230)))),
        contentAlignment = Alignment.TopStart,
    ) {
        // The 14dp offset pushes the faint icon past the bottom-right corner, and the parent's
        // clip trims it to the rounded edge.
        Image(
            painter = painterResource(R.drawable.mp_v2_stairs), contentDescription = null,
            modifier = Modifier.align(Alignment.BottomEnd).offset(14.dp, 14.dp).size(92.dp).alpha(0.16f),
        )
        Column(Modifier.padding(18.dp, 20.dp)) {
            Text("物业现场指引", color = Tokens.Colors.white.copy(alpha = 0.85f), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Line height works out to 20sp × 1.45 = 29sp. The end padding keeps long copy clear
            // of the corner icon.
            Text(mobileCopy, color = Tokens.Colors.white, fontSize = 20.sp, fontWeight = FontWeight.Black, lineHeight = 20.sp * 1.45f, modifier = Modifier.padding(top = 10.dp, end = 35.dp))
        }
    }
}

@Composable
private fun ColumnScope.FallbackPanel() {
    // Poster width is 94% of the available width, capped at 370dp. For example, 360dp gives
    // 338.4dp, while 420dp gives 394.8dp, which is capped to 370dp.
    BoxWithConstraints(
        Modifier.weight(1f).fillMaxWidth(),
    ) {
        // mobilePosterWidth = min(370, stageWidth*0.94)
        val posterW = this.maxWidth.coerceAtMost((this.maxWidth * 0.94f).coerceAtMost(370.dp))
        // Height comes from the image's 370:500 ratio, so a 370dp poster is 500dp tall. The 34%
        // fade overlay is measured against that height.
        Box(modifier = Modifier.align(Alignment.TopCenter).width(posterW).guidePanelFrame()) {
            Image(
                painter = painterResource(R.drawable.screen_stairs_real),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxWidth().aspectRatio(370f / 500f),
            )
            // 下部 34% 留出文字面板干净空间
            Box(
                Modifier.fillMaxWidth().fillMaxHeight(0.34f).align(Alignment.BottomCenter)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color.White.copy(alpha = 0.86f)))),
            )
        }
        // 去待办按钮，上移 48dp
        Box(
            Modifier.align(Alignment.BottomCenter)
                .width(emptyStairsButtonMobileWidth(this.maxWidth))
                .offset(y = -48.dp),
        ) {
            // As in the hero, the shadow is applied before the clip so it stays visible outside
            // the 8dp corners.
            Row(
                modifier = Modifier.fillMaxWidth().height(46.dp).cssShadow(Color(0x301CA756), 9.dp, 14.dp, 8.dp).clip(RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center,
            ) {
                Image(painter = painterResource(R.drawable.mp_v2_btn_todo), contentDescription = null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.size(9.dp))
                Text("去待办", color = Tokens.Colors.white, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
