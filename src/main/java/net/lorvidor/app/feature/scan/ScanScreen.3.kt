package net.lorvidor.app.feature.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.core.model.ScanResult
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens

// 结果弹层阴影。
private val SheetShadow = Color(0x47000000)

/** 扫码结果弹层：标题、说明及楼梯状态，贴底显示，点击关闭。 */
@Composable
private fun BoxScope.ResultToast(result: ScanResult, title: String, onDismiss: () -> Unit) {
    // Only "REJECTED" and "INVALID_TOKEN" count as errors; any other value, including null or an
    // unknown string, renders as success without the red bar.
    val isError = result.result == "REJECTED" || result.result == "INVALID_TOKEN"
    // IntrinsicSize.Min gives the row a bounded height equal to its tallest child, so the bar's
    // fillMaxHeight matches the text column instead of being unbounded.
    Row(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .navigationBarsPadding()
            .padding(12.dp)
            // 圆角 8 + 浮层阴影。
            .cssShadow(SheetShadow, 6.dp, 22.dp, 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Tokens.Colors.White)
            .clickable(onClick = onDismiss)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // 色条在容器内部左边缘。
        // 仅异常态展示左侧色条；成功无色条。
        if (isError) {
            Box(
                modifier = Modifier
                    .width(3.5.dp)
                    .fillMaxHeight()
                    .background(Tokens.Colors.Red),
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 15.dp, vertical = 13.dp),
        ) {
            Text(
                title,
                color = Tokens.Colors.Green,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
            )
            // Null, empty or whitespace-only messages add no line; line height is 13.5 × 1.5 =
            // 20.25sp.
            result.message?.takeIf { it.isNotBlank() }?.let { message ->
                Text(
                    message,
                    modifier = Modifier.padding(top = 3.5.dp),
                    color = Tokens.Colors.Gray,
                    fontSize = 13.5.sp,
                    lineHeight = 13.5.sp * 1.5f,
                )
            }
            val stairStatus = result.stairStatus
            // 楼梯非开放状态时显示提示框。
            if (!stairStatus.isNullOrBlank() && stairStatus != "open") {
                val warnColor = Color(0xFF8A5A00)
                Column(
                    modifier = Modifier
                        .padding(top = 7.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(7.dp))
                        .background(Color(0xFFFFF4DF))
                        .padding(horizontal = 8.dp, vertical = 7.dp),
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    // Line height is 12.5 × 1.35 = 16.875sp, shared with the guidance text.
                    Text(
                        if (stairStatus == "closed") "当前楼梯暂停使用" else "当前楼梯限时开放",
                        color = warnColor,
                        fontSize = 12.5.sp,
                        lineHeight = 12.5.sp * 1.35f,
                    )
                    // Shown when either time is present; a null side prints "--", e.g. open
                    // "08:00" with no close time gives "08:00 - --".
                    if (!result.stairOpenTime.isNullOrBlank() || !result.stairCloseTime.isNullOrBlank()) {
                        Text(
                            "${result.stairOpenTime ?: "--"} - ${result.stairCloseTime ?: "--"}",
                            color = warnColor,
                            fontSize = 12.5.sp,
                        )
                    }
                    result.stairGuidanceText?.takeIf { it.isNotBlank() }?.let { guidance ->
                        Text(
                            guidance,
                            color = warnColor,
                            fontSize = 12.5.sp,
                            lineHeight = 12.5.sp * 1.35f,
                        )
                    }
                }
            }
        }
    }
}
