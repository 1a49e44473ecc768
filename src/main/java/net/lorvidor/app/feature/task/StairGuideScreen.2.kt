package net.lorvidor.app.feature.task

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter

private val GuideBg = Color(0xFFF2F2F7)
private val SoftGray = Color(0xFF9AA4AD)

@Composable
private fun StairGuideScreen(
    payload: StairGuidePayload?,
    route: List<String>,
    anchors: List<String>,
    location: String,
    source: String,
    taskId: Long,
    onReportIssue: (String, Long) -> Unit
) {
    // Keyed on payload, so a new payload resets the flags. A flag starts true only for a non-blank
    // URL and is set false once that media fails to load.
    var showGuidePhoto by remember(payload) { mutableStateOf(!payload?.guidanceImage.isNullOrBlank()) }
    var showGuideVideo by remember(payload) { mutableStateOf(!payload?.guidanceVideo.isNullOrBlank()) }
    val hasText = !payload?.guidanceText.isNullOrBlank()
    // 0 = 现场照片，1 = 讲解视频，2 = 文字指引，3 = 未配置指引
    var mode by remember(payload) {
        // Opens on the first usable guide in the order photo, video, text, then 3 (nothing
        // configured). The header has no tab for 3, so 3 is reached only here or through a
        // fallback.
        mutableIntStateOf(if (showGuidePhoto) 0 else if (showGuideVideo) 1 else if (hasText) 2 else 3)
    }
    val reportIssue = { onReportIssue("楼梯间指引或点位存在问题，请物业核实。", taskId) }

    Column(Modifier.fillMaxSize().background(GuideBg)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tabs set mode to 0..2 even when that media is missing or failed, and the branch then
            // shows a placeholder instead.
            listOf("现场照片", "讲解视频", "文字指引").forEachIndexed { index, label ->
                Text(
                    label, color = if (mode == index) Color.Unspecified else SoftGray, fontSize = 13.sp,
                    modifier = Modifier.padding(end = 12.dp).clickable { mode = index }
                )
            }
            Text("联系物业", color = SoftGray, fontSize = 13.sp, modifier = Modifier.clickable(onClick = reportIssue))
        }
        when (mode) {
            0 -> GuideScroll {
                MediaWindow("现场照片", "物业上传的楼梯间现场照片") {
                    if (showGuidePhoto) {
                        AsyncImage(
                            model = payload?.guidanceImage,
                            contentDescription = "楼梯间现场照片",
                            modifier = Modifier.padding(top = 9.dp).fillMaxWidth().height(170.dp)
                                .background(Color(0xFFEEF2F4)),
                            onError = remember(hasText) {
                                { _: AsyncImagePainter.State.Error ->
                                    // 照片加载失败时依次回落到视频、文字、未配置
                                    showGuidePhoto = false
                                    // After the photo fails, this moves to video if it is still
                                    // usable, then text, then 3. It never returns to the photo,
                                    // because showGuidePhoto is now false.
                                    mode = if (showGuideVideo) 1 else if (hasText) 2 else 3
                                }
                            },
                            contentScale = ContentScale.Fit
                        )
                    } else {
                        PlanDemo()
                    }
                }
                RouteCard("沿着这条路线走", route)
                GuideMeta(location)
                GuideSource(source)
            }
            1 -> GuideScroll {
                MediaWindow("讲解视频", "物业上传的楼梯间现场视频", Modifier.padding(bottom = 13.dp)) {
                    if (showGuideVideo) {
                        GuideVideo(payload?.guidanceVideo ?: "", remember(hasText) {
                            {
                                // 视频播放失败时回落到照片，没有照片再回落到文字或未配置
                                showGuideVideo = false
                                // If the photo already failed, showGuidePhoto is false, so this
                                // goes to text or 3 and cannot loop back to mode 0.
                                mode = if (!showGuidePhoto) (if (hasText) 2 else 3) else 0
                            }
                        })
                    } else {
                        Box(
                            modifier = Modifier.padding(top = 9.dp).fillMaxWidth().height(170.dp).background(GuideBg),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("当前楼层暂无讲解视频", color = SoftGray, fontSize = 14.sp)
                        }
                    }
                }
                GuideCard { }
                GuideMeta(location)
                GuideSource(source)
            }
            2 -> GuideScroll {
                // Blank guidance text is replaced by the anchors joined with "，". With no anchors,
                // the hero text is empty.
                TextGuideHero(payload?.guidanceText?.takeUnless { it.isBlank() } ?: anchors.joinToString("，"))
                RouteCard("认准这些特征", anchors)
                // Shown both when no photo URL was given and when the photo failed to load.
                if (!showGuidePhoto)
                    Text("当前楼层暂无现场照片，仅提供文字指引", color = SoftGray, fontSize = 13.5.sp, fontWeight = FontWeight(600), textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(top = 12.dp))
                GuideMeta(location)
                GuideSource(source)
            }
            else -> GuideScroll {
                Text(
                    "联系物业", color = SoftGray, fontSize = 13.sp,
                    modifier = Modifier.clickable { onReportIssue("该楼层暂未配置楼梯间位置指引，请物业补充。", taskId) }
                )
            }
        }
    }
}
