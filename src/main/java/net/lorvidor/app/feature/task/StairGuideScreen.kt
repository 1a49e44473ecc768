/*
 * Renders a full-screen guide to finding the stairwell from a nullable StairGuidePayload, choosing
 * among a photo, a video, text guidance and a fallback poster. StairGuideScreen derives display
 * strings and the starting tab from the payload. It holds three pieces of state: photo available,
 * video available and the selected tab, which it passes as state objects into imageContent and
 * videoContent. When an image or video fails to load, those panels write false into the shared
 * flag and move the selected tab to the next working source, which recomposes the screen and greys
 * out the failed tab. Every tab ends with GuideFooter: its primary button calls onBack and its
 * secondary button reports the checkpoint through reportCheckpoint.
 */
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import net.lorvidor.app.R
import android.content.Context
import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.coerceAtMost
import net.lorvidor.app.ui.components.pressClickable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll

// Stair guide screen: header, guidance source tabs, stair status and hours,
// then the selected guidance panel with its footer buttons.
@Composable
fun StairGuideScreen(
    payload: StairGuidePayload?,
    onBack: () -> Unit,
    onReportIssue: (String, Long) -> Unit,
) {
    // These are MutableState rather than plain Booleans because the image and video panels set
    // them to false on load failure. remember has no key, so they are seeded from the payload only
    // on first composition.
    val hasImage = remember { mutableStateOf(!payload?.guidanceImage.isNullOrBlank()) }
    val hasVideo = remember { mutableStateOf(!payload?.guidanceVideo.isNullOrBlank()) }
    // Unlike the two flags above, text availability is a plain value recomputed from the payload,
    // and no failure handler ever changes it.
    val hasSteps = !payload?.guidanceText.isNullOrBlank()

    // Starts on the first source that has content, in tab order photo, video, text, fallback. For
    // example, a blank image with a non-blank video starts on tab 1, and a null payload starts on
    // tab 3.
    val selectedTab = remember {
        mutableIntStateOf(
            when {
                hasImage.value -> 0
                hasVideo.value -> 1
                hasSteps -> 2
                else -> 3
            },
        )
    }
    // A null or blank status counts as "open". Only the exact values "closed" and "limited" get
    // their own text, and any other value falls to the normal-open text. These strings are matched
    // again below to pick colours.
    val status = when (payload?.stairStatus?.takeIf { it.isNotBlank() } ?: "open") {
        "closed" -> "当前楼梯暂停使用"
        "limited" -> "当前楼梯限时开放"
        else -> "正常开放"
    }
    val openTime = when {
        // A range is shown only when both times exist and the open time is not the all-day
        // text. For example, open "07:00" and close "22:00" gives "07:00–22:00".
        !payload?.openTime.isNullOrBlank() && !payload?.closeTime.isNullOrBlank() && payload?.openTime != "全天开放" -> "${payload?.openTime}–${payload?.closeTime}"
        // Reached when only the open time is set, or when the open time is the all-day text;
        // either way the open time is shown alone. For example, open "07:00" with a blank close
        // time gives "07:00".
        !payload?.openTime.isNullOrBlank() -> payload?.openTime!!
        else -> "全天开放"
    }
    // Parsed once here and reused as the photo tab's route and as the text tab's feature list.
    val fallbackSteps = guidanceSteps(payload?.guidanceText)
    val source = payload?.sourceName?.takeIf { it.isNotBlank() } ?: "物业"
    val floor = payload?.levelName?.takeIf { it.isNotBlank() } ?: "当前楼层"
    val guideSource = "指引由“$source”提供 · $floor"
    // A missing payload reports checkpoint 0.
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
            // The title fills the whole width and is centred within the same Box as the back row,
            // so it overlaps that row and stays centred on screen whatever the back button's
            // width.
            Text(text = "楼梯间怎么走", modifier = Modifier.fillMaxWidth(), color = GuideInk, fontSize = 19.5.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        }

        // Guide source tabs: photo, video, text and fallback
        Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFE6EBE8)).padding(3.dp)) {
            // Reading the tab state inside this Row makes the tab strip recompose when a failure
            // handler moves the selection.
            val tab = selectedTab.intValue
            // Indices match the branch at the bottom of the screen: 0 photo, 1 video, 2 text,
            // anything else fallback. The fallback tab is always available; unavailable tabs stay
            // visible but greyed and cannot be clicked.
            listOf("现场照片" to hasImage.value, "讲解视频" to hasVideo.value, "文字指引" to hasSteps, "兜底说明" to true).forEachIndexed { index, (label, available) ->
                val active = tab == index
                // The shadow is added before the clip, so it is drawn outside the active tab's
                // rounded white pill. Clicking an available tab writes its index into the shared
                // state.
                Box(modifier = Modifier.weight(1f).then(if (active) Modifier.cssShadow(Color(0x14000000), 2.dp, 6.dp, 9.dp) else Modifier).clip(RoundedCornerShape(9.dp)).background(if (active) Tokens.Colors.white else Color.Transparent).clickable(enabled = available) { selectedTab.intValue = index }.padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
                    Text(label, fontSize = 14.sp, color = if (active) Tokens.Colors.green else if (!available) Color(0xFFB8C0BC) else Color(0xFF6B7A72), fontWeight = FontWeight.Bold)
                }
            }
        }
        Text(text = "照片、视频和文字指引分别展示，按物业已配置内容自动选择", modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 12.dp), color = SoftGray, fontSize = 12.5.sp, fontWeight = FontWeight(600), textAlign = TextAlign.Center)
        // Global status + hours row (visible on all tabs)
        val statusBg = when (status) {
            "当前楼梯暂停使用" -> Color(0xFFFFF0EF); "当前楼梯限时开放" -> Color(0xFFFFF7DF); else -> Color(0xFFE7F4ED)
        }
        // Background and text colours are chosen by comparing the status display text built above,
        // so a status string changed there without changing it here falls to the green default.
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

        // Tabs 0 to 2 wrap their panel in GuideScroll with this Column's scope, so the panel takes
        // the remaining height and scrolls while the footer stays beneath it. Each branch is its
        // own composition group, so switching tabs drops the previous branch's scroll position.
        // Other values show the fallback poster with a non-outlined secondary button.
        when (selectedTab.intValue) {
            // The photo and video panels receive the state objects themselves rather than their
            // values, so a load failure inside them can switch the tab.
            0 -> { GuideScroll(this) { imageContent(fallbackSteps, openTime, guideSource, payload, hasSteps, hasImage, hasVideo, selectedTab) }; GuideFooter("我到楼梯间了，开始爬楼", onBack, "上报点位问题", reportIssue, true) }
            1 -> { GuideScroll(this) { videoContent(openTime, guideSource, payload, hasSteps, hasVideo, hasImage, selectedTab) }; GuideFooter("我到楼梯间了，开始爬楼", onBack, "上报点位问题", reportIssue, true) }
            2 -> { GuideScroll(this) { stepsContent(payload, fallbackSteps, openTime, guideSource, hasImage) }; GuideFooter("我到楼梯间了，开始爬楼", onBack, "上报点位问题", reportIssue, true) }
            else -> { FallbackPanel(); GuideFooter("找到了，开始爬楼", onBack, "提醒物业补充这栋楼的指引", { reportCheckpoint(onReportIssue, checkpointId) }, false) }
        }
    }
}

/**
 * Colours the final step's badge in RouteCardContent.
 */
internal val GoldDark = Color(0xFFB8860B)

private val GuideBg = Color(0xFFF2F2F7)

private val GuideInk = Color(0xFF1A1A1A)

private val SoftGray = Color(0xFF9AA4AD)

/**
 * Shared shadow tint for GuideCard and MediaWindow, so both kinds of card match.
 */
private val CardShadow = Color(0x0F143223)

/** 现场照片：照片（失败时依次回落）、路线、开放时间与来源。 */
@Composable
private fun imageContent(
    route: List<String>,
    openHours: String,
    source: String,
    payload: StairGuidePayload?,
    hasText: Boolean,
    photo: MutableState<Boolean>,
    video: MutableState<Boolean>,
    tab: MutableIntState,
) {
    // Property delegation over the passed-in state objects means the assignments below write
    // straight into StairGuideScreen's state.
    var showGuidePhoto by photo
    val showGuideVideo by video
    var mode by tab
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
                        // With a working video the tab moves to 1; with no video but guidance text
                        // it moves to 2; otherwise it moves to 3. The photo flag is now false, so
                        // the photo tab also becomes disabled. The handler is remembered per
                        // hasText value, which keeps the captured hasText current.
                        mode = if (showGuideVideo) 1 else if (hasText) 2 else 3
                    }
                },
                contentScale = ContentScale.Fit
            )
        } else {
            // Shown whenever the photo flag is false, as a drawn floor plan in the same 170dp
            // slot.
            PlanDemo()
        }
    }
    // Lists the parsed guidance steps, or the default directions when none parse.
    RouteCard("沿着这条路线走", route)
    GuideMeta(openHours)
    GuideSource(source)
}

/** 讲解视频：视频（失败时回落）、说明卡、开放时间与来源。 */
@Composable
private fun videoContent(
    openHours: String,
    source: String,
    payload: StairGuidePayload?,
    hasText: Boolean,
    video: MutableState<Boolean>,
    photo: MutableState<Boolean>,
    tab: MutableIntState,
) {
    val showGuidePhoto by photo
    var showGuideVideo by video
    var mode by tab
    MediaWindow("讲解视频", "物业上传的楼梯间现场视频", Modifier.padding(bottom = 13.dp)) {
        if (showGuideVideo) {
            // A null video URL becomes an empty string. The failure lambda is remembered per
            // hasText, but GuideVideo passes it to the VideoView only when that view is created.
            GuideVideo(payload?.guidanceVideo ?: "", remember(hasText) {
                {
                    // 视频播放失败时回落到照片，没有照片再回落到文字或未配置
                    showGuideVideo = false
                    // Falls back to the photo tab while the photo flag is still true. Otherwise it
                    // moves to text (2) if guidance text exists, or to fallback (3).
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
    // Called with an empty body, so it draws a blank white card.
    GuideCard { }
    GuideMeta(openHours)
    GuideSource(source)
}

/** 文字指引：指引文字、识别特征、开放时间与来源。 */
@Composable
private fun stepsContent(
    payload: StairGuidePayload?,
    anchors: List<String>,
    openHours: String,
    source: String,
    photo: MutableState<Boolean>,
) {
    val showGuidePhoto by photo
    // A missing or blank guidance text is replaced by the anchor list joined with a Chinese comma.
    TextGuideHero(payload?.guidanceText?.takeUnless { it.isBlank() } ?: anchors.joinToString("，"))
    // The same list the photo tab shows as its route appears here as identifying features.
    RouteCard("认准这些特征", anchors)
    // Reads the shared photo flag, so the notice also appears after a photo that failed to load.
    if (!showGuidePhoto)
        Text("当前楼层暂无现场照片，仅提供文字指引", color = SoftGray, fontSize = 13.5.sp, fontWeight = FontWeight(600), textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(top = 12.dp))
    GuideMeta(openHours)
    GuideSource(source)
}

// Draws the floor plan demo: a background panel holding the elevator hall label,
// a rotated arrow with dots, and a stairwell badge with its icon and label.

@Composable
private fun PlanDemo() {
    // Children are placed by absolute offsets inside a fixed 170dp-high box. The stairwell badge
    // is instead anchored to the bottom-end corner, so it follows the box width.
    Box(Modifier.padding(top = 9.dp).fillMaxWidth().height(170.dp).background(Color(0xFFEEF2F4))) {
        Column(
            Modifier.offset(x = 20.dp, y = 31.dp).size(88.dp, 58.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFE9EEF1)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("电梯厅", color = Color(0xFF8A97A0), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("你在这里", color = Color(0xFF5C6B74), fontSize = 12.sp, modifier = Modifier.padding(top = 7.dp), fontWeight = FontWeight.Bold)
        }
        // The dots and arrow are laid out horizontally in a 135dp row, and the whole row is then
        // rotated 18 degrees clockwise about its centre, tilting it down to the right.
        Row(
            Modifier.offset(x = 103.dp, y = 79.dp).width(135.dp).rotate(18f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Turning off soft wrap and limiting to one line keep the dots from breaking onto a
            // second line inside the 135dp width.
            Text("····················", color = Tokens.Colors.green, fontSize = 17.5.sp, fontWeight = FontWeight.Black, softWrap = false, maxLines = 1)
            Text("➜", color = Tokens.Colors.green, fontSize = 17.5.sp, fontWeight = FontWeight.Black)
        }
        Column(
            Modifier.align(Alignment.BottomEnd).padding(end = 19.dp, bottom = 14.dp)
                .size(56.dp, 48.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFE4F2EA))
                .border(2.dp, Tokens.Colors.green, RoundedCornerShape(6.dp)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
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

@Composable
private fun GuideVideo(url: String, onError: () -> Unit) {
    // The factory runs once, when the view enters composition. url and onError are read only then,
    // because no update block is given.
    AndroidView({ context: Context ->
        VideoView(context).apply {
            val controller = MediaController(context)
            // Anchoring the controller to the VideoView places its play and seek controls over the
            // video.
            controller.setAnchorView(this)
            setMediaController(controller)
            setVideoURI(Uri.parse(url))
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog, and the screen's fallback logic takes over through onError.
            setOnErrorListener { _, _, _ ->
                onError()
                true
            }
            setOnPreparedListener { player ->
                player.isLooping = false
                // Seeking to 1 ms after preparation, without starting playback, makes a frame of
                // the video show until the user presses play.
                seekTo(1)
            }
        }
    }, Modifier.padding(top = 10.dp).fillMaxWidth().height(170.dp).clip(RoundedCornerShape(14.dp)).background(Color(0xFF111111)))
}

@Composable
private fun GuideCard(content: @Composable ColumnScope.() -> Unit) {
    // The outer padding comes before the shadow and the clip comes after it, so the shadow is
    // drawn around the rounded card without being clipped by it.
    Column(
        Modifier
            .padding(top = 13.dp)
            .cssShadow(CardShadow, 6.dp, 16.dp, 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Tokens.Colors.white)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        content = content
    )
}

@Composable
internal fun CardTitle(text: String) {
    Text(text, color = Tokens.Colors.green, fontSize = 14.sp, fontWeight = FontWeight(800), letterSpacing = 0.5.sp)
}

@Composable
internal fun StepCopy(text: String, modifier: Modifier = Modifier) {
    // Line height is 1.45 times the font size: 16sp × 1.45 = 23.2sp.
    Text(
        text,
        color = Color(0xFF2F4339),
        fontSize = 16.sp,
        fontWeight = FontWeight(600),
        lineHeight = 16.sp * 1.45f,
        modifier = modifier
    )
}

@Composable
private fun RouteCard(title: String, steps: List<String>) = GuideCard {
    CardTitle(title)
    steps.forEach { step ->
        StepCopy(step, Modifier.padding(top = 8.dp))
    }
}

@Composable
@Suppress("FunctionNaming")
private fun ColumnScope.RouteCardContent(
    title: String,
    stepTitles: List<String>,
) {
    CardTitle(title)
    stepTitles.forEachIndexed { index, text ->
        val n = index + 1
        val last = index == stepTitles.lastIndex
        // IntrinsicSize.Min sizes the row to its tallest child, usually the text, so the rail's
        // fillMaxHeight and the weighted lower connector can stretch to that height.
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.width(24.dp).fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The upper connector is transparent on the first row, so the line begins at the
                // first badge.
                Box(
                    modifier =
                        Modifier.width(2.dp).height(12.dp).background(
                            if (index > 0) Color(0xFFE4EBE7) else Color.Transparent,
                        ),
                )
                Box(
                    modifier =
                        Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(if (last) GoldDark else Tokens.Colors.green),
                    contentAlignment = Alignment.Center,
                ) {
                    // For three steps the badges read 1, 2 and 终, and the last badge is gold
                    // instead of green.
                    Text(
                        text = if (last) "终" else "$n",
                        color = Tokens.Colors.white,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
                // The last row has no lower connector, so the line ends at its badge.
                if (!last) {
                    Box(
                        modifier =
                            Modifier.width(2.dp).weight(1f).background(Color(0xFFE4EBE7)),
                    )
                }
            }
            StepCopy(
                text = text,
                modifier = Modifier.weight(1f).padding(start = 12.dp, top = 14.5.dp),
            )
        }
    }
}

@Composable
private fun GuideMeta(openHours: String) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Draws two equal-width cards; the second always shows the fixed coverage text, whatever
        // the payload contains.
        listOf("开放时间" to openHours, "适用范围" to "本楼层覆盖").forEach { (label, value) ->
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .cssShadow(Color(0x0D143223), 5.dp, 13.dp, 14.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Tokens.Colors.white)
                        .padding(12.dp),
            ) {
                Text(label, color = MutedGray, fontSize = 13.sp, fontWeight = FontWeight(600))
                Text(value, modifier = Modifier.padding(top = 5.dp), color = DeepGreen, fontSize = 16.5.sp, fontWeight = FontWeight(600))
            }
        }
    }
}

@Composable
private fun GuideSource(text: String) {
    // Shows the source line built in StairGuideScreen, which supplies defaults for blank source
    // and level names.
    Text(text, modifier = Modifier.fillMaxWidth().padding(vertical = 13.dp), color = Tokens.Colors.grayLight, fontSize = 13.sp, textAlign = TextAlign.Center)
}

@Composable
private fun TextGuideHero(mobileCopy: String) {
    // The clip also applies to the children, so the stair icon pushed 14dp past the bottom-end
    // corner is cut off at the rounded edge.
    Box(
        modifier = Modifier
            .cssShadow(Color(0x33145032), 10.dp, 24.dp, 18.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Brush.linearGradient(listOf(Tokens.Colors.green, Color(0xFF155230)))),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(R.drawable.mp_v2_stairs), contentDescription = null,
            modifier = Modifier.align(Alignment.BottomEnd).offset(14.dp, 14.dp).size(92.dp).alpha(0.16f),
        )
        Column(Modifier.padding(18.dp, 20.dp)) {
            Text("物业现场指引", color = Tokens.Colors.white.copy(alpha = 0.85f), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // The 35dp end padding keeps long text clear of the faint icon in the corner.
            Text(mobileCopy, color = Tokens.Colors.white, fontSize = 20.sp, fontWeight = FontWeight.Black, lineHeight = 20.sp * 1.45f, modifier = Modifier.padding(top = 10.dp, end = 35.dp))
        }
    }
}

@Composable
private fun ColumnScope.FallbackPanel() {
    // maxWidth is the space left for the panel, and weight(1f) makes the panel fill the height
    // above the footer. For example, 360dp gives a poster of 338.4dp, while 420dp gives 394.8dp,
    // which is capped to 370dp.
    BoxWithConstraints(
        Modifier.weight(1f).fillMaxWidth(),
    ) {
        // mobilePosterWidth = min(370, stageWidth*0.94)
        val posterW = this.maxWidth.coerceAtMost((this.maxWidth * 0.94f).coerceAtMost(370.dp))
        // The 370:500 aspect ratio on the image sets the poster's height from the computed width.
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
            // The row is as wide as emptyStairsButtonMobileWidth returns. For example, a 360dp
            // stage gives a 338.4dp poster and a 236.88dp button.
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

@Composable
private fun GuideFooter(
    primaryLabel: String,
    onPrimaryClick: () -> Unit,
    secondaryLabel: String,
    onSecondaryClick: () -> Unit,
    outlined: Boolean,
) {
    Column(
        Modifier.fillMaxWidth().padding(top = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The primary button is filled green on every tab. Callers pass onBack, so confirming
        // arrival leaves this screen.
        Box(
            Modifier
                .fillMaxWidth()
                .cssShadow(Color(0x471E7F4F), 10.dp, 24.dp, Tokens.Radius.button)
                .height(Tokens.Size.buttonHeight)
                .clip(RoundedCornerShape(Tokens.Radius.button))
                .background(Tokens.Colors.green)
                .pressClickable { onPrimaryClick() },
            contentAlignment = Alignment.Center,
        ) {
            Text(primaryLabel, color = Tokens.Colors.white, fontSize = Tokens.Type.button, fontWeight = FontWeight(800))
        }
        Box(
            Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .height(Tokens.Size.secondaryButtonHeight)
                .clip(RoundedCornerShape(Tokens.Radius.button))
                .then(
                    if (outlined) {
                        Modifier
                            .background(Tokens.Colors.white)
                            .border(1.dp, Tokens.Colors.green, RoundedCornerShape(Tokens.Radius.button))
                    } else Modifier,
                )
                .pressClickable { onSecondaryClick() },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                secondaryLabel,
                color = if (outlined) Tokens.Colors.green else MutedGray,
                fontSize = Tokens.Type.secondaryButton,
                fontWeight = FontWeight(800),
            )
        }
    }
}

/** Splits guidance text into at most four steps, falling back to default stair directions. */
fun guidanceSteps(value: String?): List<String> {
    // Splits on line breaks (LF or CRLF), ASCII or full-width semicolons, or the Chinese full
    // stop. It then trims each piece, drops empty ones and keeps the first four. For example,
    // "A。B；C\nD。E" gives A, B, C and D, dropping E.
    val parsed = value.orEmpty()
        .trim()
        .split(Regex("(?:\\r?\\n|[；;。])"))
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .take(4)
    // Null, blank or separator-only input leaves no pieces, so the three default directions are
    // returned.
    return parsed.ifEmpty {
        listOf("面对电梯，沿楼层安全出口标识前行", "到走廊尽头寻找消防通道", "推门进入楼梯间")
    }
}

// Colour constants and two private composables: a scrolling guide column
// and a white media window with a title and a caption.
internal val DeepGreen = Color(0xFF14321F)
/**
 * Used for meta labels, media captions and the non-outlined secondary button's text.
 */
internal val MutedGray = Color(0xFF8E8E93)

@Composable
private fun GuideScroll(scope: ColumnScope, content: @Composable ColumnScope.() -> Unit) {
    // weight is only available inside a ColumnScope, so the caller passes its scope and
    // with(scope) brings it in. The column fills the height left in the parent and scrolls
    // vertically.
    with(scope) { Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()), content = content) }
}

@Composable
private fun MediaWindow(
    title: String,
    caption: String,
    modifier: Modifier = Modifier,
    media: @Composable () -> Unit,
) {
    // The 170dp minimum height keeps the window from collapsing. The title sits above and the
    // caption below whatever media the caller supplies.
    Column(
        modifier
            .cssShadow(CardShadow, 6.dp, 16.dp, 16.dp)
            .fillMaxWidth()
            .heightIn(min = 170.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Tokens.Colors.white),
    ) {
        Text(
            title,
            color = DeepGreen,
            fontSize = 15.sp,
            fontWeight = FontWeight(800),
            modifier = Modifier.padding(start = 14.dp, top = 12.dp, end = 14.dp),
        )
        media()
        Text(
            caption,
            color = MutedGray,
            fontSize = 12.5.sp,
            modifier = Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 11.dp),
        )
    }
}

/** Reports the checkpoint with the same text the task page uses for stair issues. */
private fun reportCheckpoint(onReportIssue: (String, Long) -> Unit, checkpointId: Long) =
    onReportIssue("楼梯间指引或点位存在问题，请物业核实。", checkpointId)

/**
 * Gives the fallback poster 16dp rounded corners, so the image and the gradient over it are
 * clipped together.
 */
private fun Modifier.guidePanelFrame(): Modifier = clip(RoundedCornerShape(16.dp))

/** The button is 70% of the poster width, min(370, stageWidth × 0.94). */
private fun emptyStairsButtonMobileWidth(stageWidth: Dp): Dp = (stageWidth * 0.94f).coerceAtMost(370.dp) * 0.7f
