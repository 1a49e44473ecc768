/*
 * Holds two private composables for a stair-guide screen. One fills a Column with a
 * video-instructions title and a paragraph of copy. The other is the fallback for a building with
 * no guide: a vertically centered, scrollable column with a circular "!" badge, a heading, an
 * explanation and a card of general tips for finding the stairwell.
 */
package net.lorvidor.app.feature.task

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens

/**
 * The ColumnScope receiver means this can only be called inside a Column. The copy sits 12dp below
 * the title.
 */
@Composable
private fun ColumnScope.VideoInstructionContent() {
    CardTitle("视频说明")
    StepCopy("请先观看视频，按照现场标识进入楼梯间；如现场情况与视频不一致，请上报物业。", Modifier.padding(top = 12.dp))
}

/**
 * The BoxWithConstraintsScope receiver supplies maxHeight, which the column below needs.
 */
@Composable
private fun BoxWithConstraintsScope.NoGuideContent() {
    // heightIn comes after verticalScroll, so it sizes the scrolled content to at least the
    // visible height. Short content therefore stays centered by Arrangement.Center, and taller
    // content scrolls.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .heightIn(min = maxHeight),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The shadow comes before size and clip, so the circular clip does not cut it off. The
        // badge is an 84dp circle with a gradient fill.
        Box(
            modifier = Modifier
                .cssShadow(Color(0x24B8860B), 10.dp, 24.dp, 42.dp)
                .size(84.dp)
                .clip(CircleShape)
                .background(Brush.linearGradient(listOf(Color(0xFFFFF5E6), Color(0xFFFDE9C9)))),
            contentAlignment = Alignment.Center,
        ) {
            Text("!", color = GoldDark, fontSize = 42.sp, fontWeight = FontWeight.Medium)
        }
        Text("这栋楼还没有设置指引", modifier = Modifier.padding(top = 14.dp), color = DeepGreen, fontSize = 21.sp, fontWeight = FontWeight.ExtraBold)
        // The line height is 16sp × 1.6 = 25.6sp, and the explicit \n fixes where the two lines
        // break.
        Text(
            "物业暂未上传楼梯间位置，\n可以按下面的通用方法寻找楼梯。",
            modifier = Modifier.padding(top = 8.dp),
            color = MutedGray,
            fontSize = 16.sp,
            lineHeight = 16.sp * 1.6f,
            textAlign = TextAlign.Center,
        )
        // The top padding comes before the background, so the 18dp gap falls outside the tinted
        // card. The later padding insets the content inside it.
        Column(
            modifier = Modifier
                .padding(top = 18.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0xFFF6F9F7))
                .padding(horizontal = 15.dp, vertical = 14.dp),
        ) {
            CardTitle("通用找法")
            listOf(
                "楼梯间大多在电梯厅旁或走廊尽头",
                "认准墙上绿色“安全出口”或疏散通道标识",
                "找到后推门进入就能开始爬楼",
            ).forEach { step ->
                Row(modifier = Modifier.padding(top = 9.dp), verticalAlignment = Alignment.Top) {
                    // The Row aligns to Top, so the 6dp top padding moves the 6dp dot down toward
                    // the middle of the first text line.
                    Box(modifier = Modifier.padding(top = 6.dp).size(6.dp).clip(CircleShape).background(Tokens.Colors.green))
                    Spacer(Modifier.width(9.dp))
                    Text(step, color = Color(0xFF3F5C4D), fontSize = 15.5.sp, lineHeight = 15.5.sp * 1.5f)
                }
            }
        }
    }
}
