package net.lorvidor.app.feature.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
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

private val EntryInk = Color(0xFF151A17)

// Processing overlay: close button and title, spinner or error badge, stage text,
// and on error the retry and camera buttons.
@Composable
private fun EntryProcessing(
    state: ScanState,
    onRetry: () -> Unit,
    onUseCamera: () -> Unit,
    onClose: () -> Unit,
) {
    // weight(1f) on the center column takes all height left under the top bar, so vertical
    // centering is measured in that area alone.
    Column(Modifier.fillMaxSize().background(Tokens.Colors.white)) {
        // Top bar: close button, title, and a thin divider below.
        Column(Modifier.fillMaxWidth().statusBarsPadding()) {
            // statusBarsPadding on the parent pushes this 44dp bar below the status bar. The close
            // target sits at the bar's bottom-left, 2dp above the divider.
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
            // A non-empty entryError is the only switch between the processing view and the error
            // view. The title, body text and buttons below all branch on this same check.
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
            // A line height of 21sp × 1.3 gives 27.3sp, so a wrapped title keeps even spacing.
            Text(
                if (state.entryError.isNotEmpty()) "暂时未能识别" else state.entryStageTitle,
                modifier = Modifier.padding(top = 18.dp),
                color = EntryInk,
                fontSize = 21.sp,
                fontWeight = FontWeight(750),
                textAlign = TextAlign.Center,
                lineHeight = 21.sp * 1.3f,
            )
            // In error mode the raw error message takes the place of the stage copy. The width cap
            // of 280dp keeps long messages wrapping into a narrow centered block.
            Text(
                if (state.entryError.isEmpty()) state.entryStageCopy else state.entryError,
                modifier = Modifier.padding(top = 9.dp).widthIn(max = 280.dp),
                color = Tokens.Colors.gray,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp * 1.6f,
            )

            if (state.entryError.isNotEmpty()) {
                // widthIn comes before fillMaxWidth, so the buttons fill the screen width up to
                // 280dp and no wider.
                Column(
                    Modifier.padding(top = 27.dp).widthIn(max = 280.dp).fillMaxWidth(),
                ) {
                    // While a scan or start is already running, retry is disabled and shows a
                    // small spinner, so repeated taps cannot launch a second attempt. The camera
                    // button below has no such guard and stays tappable.
                    val busy = state.scanning || state.starting
                    // clip runs before background so the green fill follows the rounded corners.
                    // The border on the camera button repeats the same shape so its outline lines
                    // up with the clipped fill.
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
