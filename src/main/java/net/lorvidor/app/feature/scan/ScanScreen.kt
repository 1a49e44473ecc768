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

@Composable
fun ScanScreen(
    onClose: () -> Unit,
    onOpenTask: () -> Unit,
    onOpenComplete: () -> Unit,
    onOpenRisk: (String) -> Unit,
    viewModel: ScanViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    val context = LocalContext.current
    // Seeded from the current permission so the preview can start on the first frame when camera
    // access was already granted, without waiting for the launcher result.
    var granted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED,
        )
    }
    // Only the camera result is read. A result map without a CAMERA entry, such as after a
    // dismissed dialog, leaves granted false.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        granted = result[Manifest.permission.CAMERA] == true
    }

    // Keyed on Unit, so the request runs once each time the screen enters composition, not on
    // recomposition. Location is requested alongside, but only the camera grant gates the preview.
    LaunchedEffect(Unit) {
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ),
        )
    }

    // onShow runs on every resume, including a return from the background, not just on first
    // display. Nothing is undone on pause.
    LifecycleResumeEffect(Unit) {
        viewModel.onShow()
        onPauseOrDispose { }
    }

    // Collected for as long as the screen stays in composition. Navigation callbacks fire from
    // here rather than from state, so each event acts once.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is ScanEvent.Toast -> toast.show(event.title, event.body, event.type)
                ScanEvent.OpenTask -> onOpenTask()
                ScanEvent.OpenTaskComplete -> onOpenComplete()
                is ScanEvent.OpenRisk -> onOpenRisk(event.riskId)
                ScanEvent.Close -> onClose()
            }
        }
    }

    // Entry processing replaces the whole scan UI. The early return keeps the camera from mounting
    // while it is shown.
    if (state.entryProcessing) {
        EntryProcessing(
            state = state,
            onRetry = viewModel::retryEntry,
            onUseCamera = viewModel::useCameraInstead,
            onClose = viewModel::closePage,
        )
        return
    }

    // When the camera is not mounted and no error is set, the panel stays hidden even without
    // permission.
    val cameraIssue = state.cameraError.isNotEmpty() || (state.cameraMounted && !granted)

    Box(modifier = Modifier.fillMaxSize().background(ScanBg)) {
        // The camera preview only runs once permission is granted and no camera error is pending.
        if (state.cameraMounted && granted && state.cameraError.isEmpty()) {
            // Paused while the manual sheet is open, so a scan cannot fire behind it.
            CameraScanner(
                modifier = Modifier.fillMaxSize(),
                paused = state.cameraPaused || state.manualOpen,
                torch = state.torchOn,
                onScan = viewModel::onCameraScan,
                onError = viewModel::onCameraError,
            )
        }
        // The tint is always drawn, over the preview or over ScanBg when there is no camera.
        Box(modifier = Modifier.fillMaxSize().background(CameraTint))

        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
                .padding(start = 20.dp, top = 44.dp, end = 20.dp, bottom = 21.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "扫码 / 碰一碰 ${if (state.currentTask != null) "结束" else "开始"}爬楼",
                modifier = Modifier.padding(bottom = 19.dp),
                color = Tokens.Colors.white,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 21.sp,
                style = TextStyle(shadow = TextShade),
            )
            // Starting takes precedence over scanning when both flags are set.
            ScanFrame(
                when {
                    state.starting -> "正在开始任务"
                    state.scanning -> "正在识别点位"
                    else -> null
                },
            )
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
            // States other than "success", "ready" and "error" fall back to dimmed white.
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
                    Box(
                        modifier = Modifier.padding(top = 9.dp).fillMaxWidth().height(34.dp).clip(RoundedCornerShape(5.dp)).background(Tokens.Colors.green)
                            .pressClickable {
                                // The camera state is reset before asking again. Only CAMERA is
                                // requested here, and the callback above updates granted.
                                viewModel.retryCamera()
                                permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("检查相机权限", color = Tokens.Colors.white, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                    }
                    Text("手动输入点位码", modifier = Modifier.padding(top = 9.dp).clickable { viewModel.toggleManual() }, color = Tokens.Colors.white.copy(alpha = .68f), fontSize = 13.sp)
                }
            }
        }

        // Drawn after the centered column, so the close button sits above it in a 44dp bar under
        // the status bar.
        Box(modifier = Modifier.fillMaxWidth().statusBarsPadding().height(44.dp)) {
            Box(
                modifier = Modifier.align(Alignment.BottomStart).padding(start = 16.dp, bottom = 2.dp).size(32.dp).clickable(onClick = viewModel::closePage),
                contentAlignment = Alignment.Center,
            ) {
                Text("×", color = Tokens.Colors.white, fontSize = 24.sp, fontWeight = FontWeight.Light, style = TextStyle(shadow = TextShade))
            }
        }

        // The sheet and the result toast come last in the Box so they overlay everything. The
        // BoxScope is passed as this so they can align themselves.
        if (state.manualOpen) ManualSheet(this, state, viewModel::onTokenInput, viewModel::submitManual, viewModel::toggleManual)
        state.latestResult?.let {
            ResultToast(this, it, state.latestTitle, viewModel::clearResult)
        }
    }
}

private val ScanBg = Color(0xFF0D1512)
/**
 * The alpha byte comes first. 0x61 is 97/255, about 38% opacity.
 */
private val CameraTint = Color(0x6104110C)
private val EntryInk = Color(0xFF151A17)
/**
 * 0xC7 is 199/255, about 78% opacity.
 */
private val RuleBg = Color(0xC704361F)
private val NfcOk = Color(0xFF54E895)
private val NfcError = Color(0xFFFFB0AA)
/**
 * 0xD6 is 214/255, about 84% opacity.
 */
private val ErrorPanel = Color(0xD605130E)
private val SheetShadow = Color(0x47000000)
/**
 * 0xB3 is about 70% black, shifted 2px down with a blur radius of 10.
 */
private val TextShade = Shadow(Color(0xB3000000), Offset(0f, 2f), 10f)
