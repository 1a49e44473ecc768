/*
 * Drives the scan page: ScanScreen reads ScanViewModel state and one-shot events, and passes each
 * user action back as a view-model call. Navigation never happens straight from a tap; the
 * caller's onClose, onOpenTask, onOpenComplete and onOpenRisk run only when the matching ScanEvent
 * arrives. While state.entryProcessing is set, EntryProcessing fills the page and nothing else is
 * composed. Otherwise a Box stacks the camera preview, a tint, the centered guide column, the
 * close button, and then ManualSheet and ResultToast, which are drawn last so they sit on top.
 * Camera permission is tracked locally in `granted`, apart from the view-model state.
 */
package net.lorvidor.app.feature.scan

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LifecycleResumeEffect
import net.lorvidor.app.platform.scanner.CameraScanner
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.graphics.SolidColor
import net.lorvidor.app.ui.components.cssShadow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import net.lorvidor.app.core.model.ScanResult
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.Canvas
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import net.lorvidor.app.ui.components.rememberReducedMotion

/**
 * Taps on the close button go through viewModel.closePage rather than onClose, so leaving the page
 * depends on the view model emitting ScanEvent.Close.
 */
@Composable
fun ScanScreen(
    onClose: () -> Unit,
    onOpenTask: () -> Unit,
    onOpenComplete: () -> Unit,
    onOpenRisk: (String) -> Unit,
    viewModel: ScanViewModel = hiltViewModel(),
) {
    // Recomposes on every new ScanState, and collection pauses while the lifecycle is below
    // STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    val context = LocalContext.current
    // Seeded from the current permission so that, if camera access is already held, the preview
    // can appear on the first frame. The value is remembered without keys and is not re-read on
    // resume; after that, only the launcher callbacks below change it.
    var granted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED,
        )
    }
    // The result map covers every permission requested, but only the CAMERA entry is read. A
    // missing key gives null, and `== true` turns that into false.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        granted = result[Manifest.permission.CAMERA] == true
    }

    // Keyed on Unit, so the combined camera and location request runs once each time the screen
    // enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ),
        )
    }

    // Calls onShow each time the screen reaches RESUMED, both on first display and when returning
    // from the background. The empty onPauseOrDispose block means nothing is undone on pause.
    LifecycleResumeEffect(Unit) {
        viewModel.onShow()
        onPauseOrDispose { }
    }

    // Runs for as long as the screen is composed. Each event becomes either a toast or exactly one
    // navigation callback.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is ScanEvent.Toast -> toast.show(event.message)
                ScanEvent.OpenTask -> onOpenTask()
                ScanEvent.OpenComplete -> onOpenComplete()
                is ScanEvent.OpenRisk -> onOpenRisk(event.from)
                ScanEvent.Close -> onClose()
            }
        }
    }

    // The early return drops the whole camera layout. CameraScanner, ManualSheet and ResultToast
    // leave composition for as long as entryProcessing stays true.
    if (state.entryProcessing) {
        EntryProcessing(
            state = state,
            onRetry = viewModel::retryEntry,
            onUseCamera = viewModel::useCameraInstead,
            onClose = viewModel::closePage,
        )
        return
    }

    // Example: with cameraMounted=true and granted=false, the panel shows. With
    // cameraMounted=false and no error, neither the panel nor the preview shows. Any non-empty
    // cameraError shows the panel whatever the permission is.
    val cameraIssue = state.cameraError.isNotEmpty() || (state.cameraMounted && !granted)

    Box(modifier = Modifier.fillMaxSize().background(ScanBg)) {
        // The camera preview only runs once permission is granted and no camera error is pending.
        if (state.cameraMounted && granted && state.cameraError.isEmpty()) {
            // `paused` is true when either cameraPaused or manualOpen is set, so opening the
            // manual sheet pauses the scanner as well. Failures go to onCameraError. A non-empty
            // cameraError hides this preview through the condition above and shows the issue panel
            // instead.
            CameraScanner(
                modifier = Modifier.fillMaxSize(),
                paused = state.cameraPaused || state.manualOpen,
                torch = state.torchOn,
                onScan = viewModel::onCameraScan,
                onError = viewModel::onCameraError,
            )
        }
        // The tint is drawn in every case, over the live preview or over the plain ScanBg
        // background when there is none.
        Box(modifier = Modifier.fillMaxSize().background(CameraTint))

        // Column children are centered vertically. The extra padding keeps the content clear of
        // the 44dp top bar drawn later.
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
                .padding(start = 20.dp, top = 44.dp, end = 20.dp, bottom = 21.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The verb in the title depends on currentTask: null gives "开始" (start), and any
            // current task gives "结束" (end).
            Text(
                text = "扫码 / 碰一碰 ${if (state.currentTask != null) "结束" else "开始"}爬楼",
                modifier = Modifier.padding(bottom = 19.dp),
                color = Tokens.Colors.white,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 21.sp,
                style = TextStyle(shadow = TextShade),
            )
            // The label lookup checks `starting` before `scanning`, so when both are true the
            // starting text wins. When both are false it passes null and the frame shows no label.
            ScanFrame(
                when {
                    state.starting -> "正在开始任务"
                    state.scanning -> "正在识别点位"
                    else -> null
                },
            )
            // Same currentTask test as the title, so the hint and the title always agree on start
            // versus end.
            Text(
                text = when {
                    state.currentTask != null -> "对准楼梯间终点标牌，扫码即结束"
                    else -> "对准电梯口起点标牌，扫码即开始"
                },
                modifier = Modifier.padding(top = 21.dp),
                color = Tokens.Colors.white.copy(alpha = .85f),
                fontSize = 16.sp,
                lineHeight = 19.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(shadow = TextShade),
            )
            Text(
                text = "爬到哪层不限，到楼梯间再扫一次结束",
                modifier = Modifier.padding(top = 12.5.dp).clip(RoundedCornerShape(Tokens.Radius.pill)).background(RuleBg)
                    .padding(horizontal = 14.5.dp, vertical = 7.dp),
                color = Tokens.Colors.greenBright,
                fontSize = 15.sp,
                lineHeight = 16.sp,
                textAlign = TextAlign.Center,
            )
            // Colours by nfcStatus.state: "success" and "ready" give NfcOk, "error" gives
            // NfcError, and any other value, including an empty one, falls back to translucent
            // white.
            Text(
                text = state.nfcStatus.message,
                modifier = Modifier.padding(top = 10.dp),
                color = when (state.nfcStatus.state) {
                    "success", "ready" -> NfcOk
                    "error" -> NfcError
                    else -> Tokens.Colors.white.copy(alpha = .72f)
                },
                fontSize = 13.sp,
                lineHeight = 15.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(shadow = TextShade),
            )
            if (cameraIssue) {
                Column(
                    modifier = Modifier.padding(top = 21.dp).width(235.dp).clip(RoundedCornerShape(6.dp))
                        .background(ErrorPanel).padding(11.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("相机未开启", color = Tokens.Colors.white, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text("请允许相机权限后重试", modifier = Modifier.padding(top = 3.dp), color = Tokens.Colors.white.copy(alpha = .62f), fontSize = 12.5.sp)
                    // retryCamera runs first, then only CAMERA is requested again. Its result
                    // updates `granted` through the same launcher callback.
                    Box(
                        modifier = Modifier.padding(top = 9.dp).fillMaxWidth().height(34.dp).clip(RoundedCornerShape(5.dp)).background(Tokens.Colors.green)
                            .pressClickable {
                                viewModel.retryCamera()
                                permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("检查相机权限", color = Tokens.Colors.white, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                    }
                    // Toggles the manual sheet, which pauses the scanner through the `paused`
                    // flag.
                    Text("手动输入点位码", modifier = Modifier.padding(top = 9.dp).clickable { viewModel.toggleManual() }, color = Tokens.Colors.white.copy(alpha = .68f), fontSize = 13.sp)
                }
            }
        }

        // A 44dp bar under the status bar, laid over the centered column, holding only the close
        // button.
        Box(modifier = Modifier.fillMaxWidth().statusBarsPadding().height(44.dp)) {
            Box(
                modifier = Modifier.align(Alignment.BottomStart).padding(start = 16.dp, bottom = 2.dp).size(32.dp).clickable(onClick = viewModel::closePage),
                contentAlignment = Alignment.Center,
            ) {
                Text("×", color = Tokens.Colors.white, fontSize = 24.sp, fontWeight = FontWeight.Light, style = TextStyle(shadow = TextShade))
            }
        }

        // Both overlays align to BottomCenter. When both are present, ResultToast is composed
        // later and so covers ManualSheet.
        if (state.manualOpen) ManualSheet(state, viewModel::onTokenInput, viewModel::submitManual, viewModel::toggleManual)
        // Shows whenever latestResult is non-null, titled with latestTitle. Tapping it calls
        // clearResult, which is expected to null latestResult and so remove it.
        state.latestResult?.let {
            ResultToast(it, state.latestTitle, viewModel::clearResult)
        }
    }
}

private val ScanBg = Color(0xFF0D1512)
private val CameraTint = Color(0x6104110C)
private val EntryInk = Color(0xFF151A17)
private val RuleBg = Color(0xC704361F)
private val NfcOk = Color(0xFF54E895)
private val NfcError = Color(0xFFFFB0AA)
private val ErrorPanel = Color(0xD605130E)
private val SheetShadow = Color(0x47000000)
/**
 * Black shadow pushed 2px down with a blur radius of 10, shared by every text drawn over the
 * camera.
 */
private val TextShade = Shadow(Color(0xB3000000), Offset(0f, 2f), 10f)

/** 手动输入点位码的底部抽屉。 */
@Composable
private fun BoxScope.ManualSheet(
    state: ScanState,
    onInput: (String) -> Unit,
    onSubmit: () -> Unit,
    onClose: () -> Unit,
) {
    // The outer padding comes before the shadow, so the sheet floats 12dp from the screen edges.
    // The shadow is applied before `clip`, so the rounded clip does not cut it off. The inner
    // padding after `background` sets the white content margin.
    Column(
        Modifier
            .align(Alignment.BottomCenter)
            .navigationBarsPadding()
            .padding(12.dp)
            .cssShadow(SheetShadow, blur = 25.dp, offsetY = 7.dp, spread = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Tokens.Colors.white)
            .padding(14.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "输入点位码", modifier = Modifier.weight(1f).padding(bottom = 9.dp),
                color = Tokens.Colors.ink, fontSize = 16.5.sp, fontWeight = FontWeight.Bold
            )
            Box(
                Modifier
                    .size(28.dp)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.TopCenter
            ) {
                Text("×", color = Tokens.Colors.gray, fontSize = 20.sp, lineHeight = 25.sp)
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .weight(1f)
                    .height(39.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Tokens.Colors.surface)
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The placeholder and the text field share one CenterStart Box and overlap. The
                // placeholder is composed only while the token is empty, so it disappears as soon
                // as a character is entered.
                if (state.token.isEmpty()) Text("点位 Token 或 /s/{token} 链接", color = Tokens.Colors.grayLight, fontSize = 14.sp, maxLines = 1)
                // A controlled field: its value always comes from state.token, so typed text
                // appears only once onInput has updated the view-model state.
                BasicTextField(
                    value = state.token, onValueChange = onInput,
                    singleLine = true, modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(Tokens.Colors.ink, fontSize = 14.sp),
                    cursorBrush = SolidColor(Tokens.Colors.green)
                )
            }
            // Submitting is disabled while state.scanning is true, which blocks repeat
            // submissions. A small spinner is shown next to the label during that time.
            Row(
                Modifier
                    .width(71.dp)
                    .height(Tokens.Size.secondaryButtonHeight)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Tokens.Colors.green)
                    .pressClickable(enabled = !state.scanning, onClick = onSubmit),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center
            ) {
                if (state.scanning) {
                    CircularProgressIndicator(Modifier.size(14.dp), strokeWidth = 2.dp, color = Tokens.Colors.white)
                    Spacer(Modifier.width(4.dp))
                }
                Text("提交", color = Tokens.Colors.white, fontSize = Tokens.Type.secondaryButton)
            }
        }
    }
}

/** 扫码结果弹层：标题、说明及楼梯状态，贴底显示，点击关闭。 */
@Composable
private fun BoxScope.ResultToast(result: ScanResult, title: String, onDismiss: () -> Unit) {
    // Only these two result codes count as errors. Any other value, including unknown ones, shows
    // without the red bar.
    val isError = result.result == "REJECTED" || result.result == "INVALID_TOKEN"
    Row(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .navigationBarsPadding()
            .padding(12.dp)
            // 圆角 8 + 浮层阴影。
            .cssShadow(SheetShadow, 6.dp, 22.dp, 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Tokens.Colors.white)
            .clickable(onClick = onDismiss)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // 色条在容器内部左边缘。
        // 仅异常态展示左侧色条；成功无色条。
        if (isError) {
            // fillMaxHeight works here because the Row measures with height(IntrinsicSize.Min), so
            // the bar takes the height of the text column beside it.
            Box(
                modifier = Modifier
                    .width(3.5.dp)
                    .fillMaxHeight()
                    .background(Tokens.Colors.red),
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 15.dp, vertical = 13.dp),
        ) {
            // The title is always green, even when isError is true; only the side bar marks an
            // error.
            Text(
                title,
                color = Tokens.Colors.green,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
            )
            // A null, empty or whitespace-only message shows no line at all.
            result.message?.takeIf { it.isNotBlank() }?.let { message ->
                Text(
                    message,
                    modifier = Modifier.padding(top = 3.5.dp),
                    color = Tokens.Colors.gray,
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
                    // Only "closed" selects the pause text. Any other non-blank status that is not
                    // "open" selects the limited-hours text; for example, "limited" gives
                    // "当前楼梯限时开放".
                    Text(
                        if (stairStatus == "closed") "当前楼梯暂停使用" else "当前楼梯限时开放",
                        color = warnColor,
                        fontSize = 12.5.sp,
                        lineHeight = 12.5.sp * 1.35f,
                    )
                    // The range row shows if either time is non-blank, and a null side prints
                    // "--". For example, open "07:00" with close null gives "07:00 - --". An
                    // empty-string side is not replaced and prints as nothing.
                    if (!result.stairOpenTime.isNullOrBlank() || !result.stairCloseTime.isNullOrBlank()) {
                        Text(
                            "${result.stairOpenTime ?: "--"} - ${result.stairCloseTime ?: "--"}",
                            color = warnColor,
                            fontSize = 12.5.sp,
                        )
                    }
                    // Guidance text is shown only when it is non-blank.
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

// Processing overlay: close button and title, spinner or error badge, stage text,
// and on error the retry and camera buttons.
@Composable
private fun EntryProcessing(
    state: ScanState,
    onRetry: () -> Unit,
    onUseCamera: () -> Unit,
    onClose: () -> Unit,
) {
    // A full white page that replaces the camera layout. It has its own top bar, and the close
    // button there calls the onClose it was given, which ScanScreen wires to viewModel.closePage.
    Column(Modifier.fillMaxSize().background(Tokens.Colors.white)) {
        // Top bar: close button, title, and a thin divider below.
        Column(Modifier.fillMaxWidth().statusBarsPadding()) {
            Box(Modifier.fillMaxWidth().height(44.dp)) {
                Box(
                    Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 16.dp, bottom = 2.dp)
                        .size(32.dp)
                        .clickable(onClick = onClose),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("×", color = EntryInk, fontSize = 24.sp, fontWeight = FontWeight.Light)
                }
                Text(
                    "一起爬",
                    modifier = Modifier.align(Alignment.Center),
                    color = EntryInk,
                    fontSize = 17.5.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Box(Modifier.fillMaxWidth().height(0.5.dp).background(Tokens.Colors.line))
        }

        // Center content: spinner + staged text.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .navigationBarsPadding()
                .padding(start = 32.dp, end = 32.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // entryError picks the whole mode. Empty gives the spinner, entryStageTitle and
            // entryStageCopy. Non-empty gives the "!" badge, a fixed title, the error text itself
            // and the two buttons.
            if (state.entryError.isEmpty()) {
                EntrySpinner()
            } else {
                Box(
                    Modifier.size(42.dp).clip(CircleShape).background(Color(0xFFFFF0EF)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("!", color = Tokens.Colors.red, fontSize = 23.sp, fontWeight = FontWeight.Bold)
                }
            }
            Text(
                if (state.entryError.isNotEmpty()) "暂时未能识别" else state.entryStageTitle,
                modifier = Modifier.padding(top = 18.dp),
                color = EntryInk,
                fontSize = 21.sp,
                fontWeight = FontWeight(750),
                textAlign = TextAlign.Center,
                lineHeight = 21.sp * 1.3f,
            )
            Text(
                if (state.entryError.isEmpty()) state.entryStageCopy else state.entryError,
                modifier = Modifier.padding(top = 9.dp).widthIn(max = 280.dp),
                color = Tokens.Colors.gray,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp * 1.6f,
            )

            if (state.entryError.isNotEmpty()) {
                Column(
                    Modifier.padding(top = 27.dp).widthIn(max = 280.dp).fillMaxWidth(),
                ) {
                    // Retry is disabled and shows a spinner while either scanning or starting is
                    // true. The "改用扫码" button has no such guard and stays tappable.
                    val busy = state.scanning || state.starting
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(Tokens.Size.buttonHeight)
                            .clip(RoundedCornerShape(Tokens.Radius.button))
                            .background(Tokens.Colors.green)
                            .pressClickable(enabled = !busy, onClick = onRetry),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (busy) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                color = Tokens.Colors.white,
                                strokeWidth = 2.dp,
                            )
                            Spacer(Modifier.width(8.dp))
                        }
                        Text("重试", color = Tokens.Colors.white, fontSize = Tokens.Type.button, fontWeight = FontWeight.Bold)
                    }
                    Box(
                        Modifier
                            .padding(top = 9.dp)
                            .fillMaxWidth()
                            .height(Tokens.Size.buttonHeight)
                            .clip(RoundedCornerShape(Tokens.Radius.button))
                            .background(Tokens.Colors.white)
                            .border(1.dp, Tokens.Colors.green, RoundedCornerShape(Tokens.Radius.button))
                            .pressClickable(onClick = onUseCamera),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("改用扫码", color = Tokens.Colors.green, fontSize = Tokens.Type.button, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * Draws a fixed 156dp viewfinder with four green corner brackets and an optional status label near
 * its bottom edge.
 */
@Composable
private fun ScanFrame(recognizing: String?,) {
    Box(
        modifier = Modifier.size(156.dp),
    ) {
        // Four L-shaped corner brackets, each made of a horizontal and a vertical bar
        Canvas(Modifier.fillMaxSize()) {
            // Each bracket is 25dp long and 3dp thick. With the 156dp frame, the right-hand
            // horizontal bars start at 156 - 25 = 131dp and the right-hand vertical bars at 156 -
            // 3 = 153dp, so every bracket ends flush with the frame edge.
            val len = 25.dp.toPx()
            val border = 3.dp.toPx()
            val radius = 6.dp.toPx()
            val cornerRadius = CornerRadius(radius, radius)
            val color = Tokens.Colors.greenBright
            val right = size.width
            val bottom = size.height
            drawRoundRect(color, Offset(0f, 0f), Size(len, border), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(0f, 0f), Size(border, len), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(right - len, 0f), Size(len, border), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(right - border, 0f), Size(border, len), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(0f, bottom - border), Size(len, border), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(0f, bottom - len), Size(border, len), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(right - len, bottom - border), Size(len, border), cornerRadius = cornerRadius)
            drawRoundRect(color, Offset(right - border, bottom - len), Size(border, len), cornerRadius = cornerRadius)
        }
        // Null means idle, and no label is composed.
        if (recognizing != null) {
            Text(
                recognizing,
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = 9.dp),
                color = Tokens.Colors.white,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(shadow = TextShade),
            )
        }
    }
}

// Rotating progress ring; it stays still when reduced motion is requested.
@Composable
private fun EntrySpinner(diameter: Dp = 42.dp) {
    // When reduced motion is on, the infinite transition is never created and the ring is drawn at
    // a fixed 0° angle.
    val reduced = rememberReducedMotion()
    val angle = if (reduced) {
        0f
    } else {
        val transition = rememberInfiniteTransition(label = "entry-spin")
        // Goes from 0 to 360 over 800ms with linear easing and restarts each cycle, giving a
        // steady speed of one turn every 0.8 seconds with no jump at the wrap point.
        val rotation by transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(800, easing = LinearEasing),
                repeatMode = RepeatMode.Restart,
            ),
            label = "angle",
        )
        rotation
    }
    // Rotating the whole Canvas turns both arcs together, which is what makes the coloured segment
    // appear to travel around the track.
    Canvas(modifier = Modifier.size(diameter).rotate(angle)) {
        val stroke = 4.dp.toPx()
        val inset = stroke / 2f
        // Insetting by half the stroke keeps the stroke inside the canvas. For the default 42dp
        // diameter and 4dp stroke, the arc box is 38dp placed at 2dp, so the outer stroke edge
        // lands exactly on 0 and 42dp.
        val arcSize = Size(size.minDimension - stroke, size.minDimension - stroke)
        // A full 360° ring in the light colour acts as the track behind the moving segment.
        drawArc(
            color = Tokens.Colors.greenLight,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = arcSize,
            style = Stroke(width = stroke),
        )
        // Angles run clockwise from 3 o'clock, so -135° to -45° is the top quarter, centered on 12
        // o'clock, before rotation is applied.
        drawArc(
            color = Tokens.Colors.green,
            startAngle = -135f,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = arcSize,
            style = Stroke(width = stroke),
        )
    }
}
