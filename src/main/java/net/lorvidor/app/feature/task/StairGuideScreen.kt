package net.lorvidor.app.feature.task

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens

// Stair guide screen: header, guidance source tabs, stair status and hours,
// then the selected guidance panel with its footer buttons.
@Composable
fun StairGuideScreen(
    payload: StairGuidePayload?,
    onBack: () -> Unit,
    onReportIssue: (String, Long) -> Unit,
) {
    // Kept in remembered state so the panels can change it. Without a key on remember, it is
    // worked out only from the first payload.
    val hasImage = remember { mutableStateOf(!payload?.guidanceImage.isNullOrBlank()) }
    val hasVideo = remember { mutableStateOf(!payload?.guidanceVideo.isNullOrBlank()) }
    val hasSteps = !payload?.guidanceText.isNullOrBlank()

    // Picks the first source with content, in the order image, video, text, fallback. The indices
    // must match the tab list below and the branches of the final when.
    val initialTab = remember {
        mutableIntStateOf(
            when {
                hasImage.value -> 0
                hasVideo.value -> 1
                hasSteps -> 2
                else -> 3
            },
        )
    }
    // A null or blank status counts as "open", and any value other than "closed" or "limited" also
    // shows as normally open.
    val status = when (payload?.stairStatus?.takeIf { it.isNotBlank() } ?: "open") {
        "closed" -> "当前楼梯暂停使用"
        "limited" -> "当前楼梯限时开放"
        else -> "正常开放"
    }
    val openTime = when {
        // A range is shown only when a close time exists and the open time is not the all-day
        // text. For example, open "07:00" and close "22:00" gives "07:00–22:00".
        !payload?.closeTime.isNullOrBlank() && payload?.openTime != "全天开放" -> "${payload?.openTime}–${payload?.closeTime}"
        // Not null here, because the check on this branch rules out null.
        !payload?.openTime.isNullOrBlank() -> payload?.openTime!!
        else -> "全天开放"
    }
    val fallbackSteps = guidanceSteps(payload?.guidanceText)
    val source = payload?.sourceName?.takeIf { it.isNotBlank() } ?: "物业"
    val floor = payload?.levelName?.takeIf { it.isNotBlank() } ?: "当前楼层"
    val guideSource = "指引由“$source”提供 · $floor"
    // A missing checkpoint is reported as 0.
    val checkpointId = payload?.checkpointId ?: 0L
    val reportIssue = { reportCheckpoint(onReportIssue, checkpointId) }

    Column(
        modifier = Modifier.fillMaxSize().background(GuideBg).statusBarsPadding().navigationBarsPadding().padding(start = 24.dp, end = 24.dp, bottom = 12.dp),
    ) {
        // Header: back button and title
        Box(modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 8.dp).height(38.dp), contentAlignment = Alignment.CenterStart) {
            Row(
                modifier = Modifier.clickable(onClick = onBack),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = "‹", fontSize = 26.sp, lineHeight = 26.sp, color = Tokens.Colors.green, modifier = Modifier.padding(end = 1.dp))
                Text(text = "返回", fontSize = 17.5.sp, color = Tokens.Colors.green, fontWeight = FontWeight(600))
            }
            Text(text = "楼梯间怎么走", modifier = Modifier.fillMaxWidth(), color = GuideInk, fontSize = 19.5.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        }

        // Guide source tabs: photo, video, text and fallback
        Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFE6EBE8)).padding(3.dp)) {
            val tab = initialTab.intValue
            // The fallback tab is always available. Tabs without content are still drawn, in a dim
            // colour, but cannot be clicked.
            listOf("现场照片" to hasImage.value, "讲解视频" to hasVideo.value, "文字指引" to hasSteps, "兜底说明" to true).forEachIndexed { index, (label, available) ->
                val active = tab == index
                Box(modifier = Modifier.weight(1f).then(if (active) Modifier.cssShadow(Color(0x14000000), 2.dp, 6.dp, 9.dp) else Modifier).clip(RoundedCornerShape(9.dp)).background(if (active) Tokens.Colors.white else Color.Transparent).clickable(enabled = available) { initialTab.intValue = index }.padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
                    Text(label, fontSize = 14.sp, color = if (active) Tokens.Colors.green else if (!available) Color(0xFFB8C0BC) else Color(0xFF6B7A72), fontWeight = FontWeight.Bold)
                }
            }
        }
        Text(text = "照片、视频和文字指引分别展示，按物业已配置内容自动选择", modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 12.dp), color = SoftGray, fontSize = 12.5.sp, fontWeight = FontWeight(600), textAlign = TextAlign.Center)
        // Global status + hours row (visible on all tabs)
        val statusBg = when (status) {
            "当前楼梯暂停使用" -> Color(0xFFFFF0EF); "当前楼梯限时开放" -> Color(0xFFFFF7DF); else -> Color(0xFFE7F4ED)
        }
        val statusColor = when (status) {
            "当前楼梯暂停使用" -> Color(0xFFC8342C); "当前楼梯限时开放" -> Color(0xFF9A6A05); else -> Tokens.Colors.green
        }
        Row(
            modifier = Modifier.padding(bottom = 8.dp).fillMaxWidth().clip(RoundedCornerShape(9.dp)).background(statusBg).padding(horizontal = 11.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(text = status, color = statusColor, fontSize = 13.sp)
            Text(text = openTime, color = statusColor, fontSize = 13.sp)
        }

        // Only the fallback branch uses its own footer labels and passes false as the last footer
        // argument.
        when (initialTab.intValue) {
            0 -> { GuideScroll { imageContent(fallbackSteps, openTime, guideSource, payload, hasSteps, hasImage, hasVideo, initialTab) }; GuideFooter("我到楼梯间了，开始爬楼", onBack, "上报点位问题", reportIssue, true) }
            1 -> { GuideScroll { videoContent(openTime, guideSource, payload, hasSteps, hasVideo, hasImage, initialTab) }; GuideFooter("我到楼梯间了，开始爬楼", onBack, "上报点位问题", reportIssue, true) }
            2 -> { GuideScroll { stepsContent(payload, fallbackSteps, openTime, guideSource, hasImage) }; GuideFooter("我到楼梯间了，开始爬楼", onBack, "上报点位问题", reportIssue, true) }
            else -> { FallbackPanel(); GuideFooter("找到了，开始爬楼", onBack, "提醒物业补充这栋楼的指引", { reportCheckpoint(onReportIssue, checkpointId) }, false) }
        }
    }
}

private val DeepGreen = Color(0xFF14321F)

private val MutedGray = Color(0xFF8E8E93)

private val GoldDark = Color(0xFFB8860B)

private val GuideBg = Color(0xFFF2F2F7)

private val GuideInk = Color(0xFF1A1A1A)

private val SoftGray = Color(0xFF9AA4AD)

private val CardShadow = Color(0x0F143223)
