/*
 * Screen for the climb in progress, which draws from TaskViewModel state and sends its taps back
 * to the view model. Resume and pause start and stop the view model's live work through onShow and
 * onHide. A single collector turns view-model events into a toast or a navigation callback. The
 * body has three cases: a spinner, an empty notice with a way home, or the progress ring with its
 * actions. The finish and stair-choice dialogs are driven by state flags and drawn after the page.
 */
package net.lorvidor.app.feature.task

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.ui.components.CenteredLoading
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.EmptyBlock
import net.lorvidor.app.ui.components.Format
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.PageColumn
import net.lorvidor.app.ui.components.PageScaffold
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.ProgressRing
import net.lorvidor.app.ui.theme.Tokens

/** The running climb: timer and progress, stair notice, checkpoint scan, finish, stair guide and issue report. */
@Composable
fun TaskScreen(
    onBack: () -> Unit,
    onHome: () -> Unit,
    onScan: () -> Unit,
    onComplete: () -> Unit,
    onStairGuide: (StairGuidePayload?) -> Unit,
    onPointIssue: (String, Long) -> Unit,
    viewModel: TaskViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    // The timer and the status poll run only while the screen is resumed.
    LifecycleResumeEffect(Unit) {
        viewModel.onShow()
        // Runs on pause and also when the effect leaves composition, so onHide always pairs with
        // an earlier onShow.
        onPauseOrDispose { viewModel.onHide() }
    }
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the collector is started once and lives as long as the screen.
        viewModel.events.collect { event ->
            when (event) {
                is TaskEvent.Toast -> toast.show(event.message)
                is TaskEvent.OpenPointIssue -> onPointIssue(event.description, event.checkpointId)
                // The payload is read from the view model when the event arrives, since the event
                // itself carries none.
                TaskEvent.OpenStairGuide -> onStairGuide(viewModel.stairGuidePayload)
                TaskEvent.OpenComplete -> onComplete()
            }
        }
    }

    PageScaffold("爬楼中", onBack = onBack) {
        PageColumn(gap = 12.dp, horizontalAlignment = Alignment.CenterHorizontally) {
            val task = state.currentTask
            when {
                // The spinner shows only while there is no task yet; once a task exists, loading
                // no longer blanks the page.
                task == null && state.loading -> CenteredLoading()
                task == null -> {
                    // An empty error falls back to the default "no climb in progress" text.
                    EmptyBlock(state.error.ifEmpty { "当前没有进行中的爬楼" })
                    PrimaryButton("回到首页", onClick = onHome)
                }
                else -> {
                    // The ring is 180dp with a 10dp stroke, and the elapsed time and estimated
                    // beans are drawn inside it.
                    ProgressRing(state.progressPercent, 180.dp, 10.dp) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(state.elapsedTime, color = Tokens.Colors.ink, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                            Text("预计 ${Format.number(state.estimatedPoints)} 楼豆", color = Tokens.Colors.gray, fontSize = 13.sp)
                        }
                    }
                    // The stair status line and the campaign name each show only when present.
                    if (state.stairStatusLabel.isNotEmpty()) Text(state.stairStatusLabel, color = Tokens.Colors.gold, fontSize = 14.sp)
                    state.bannerDecision?.campaign?.name?.let { Text(it, color = Tokens.Colors.green, fontSize = 14.sp) }
                    // A non-empty error shows as an inline red line here, while the task stays
                    // visible.
                    if (state.error.isNotEmpty()) Text(state.error, color = Tokens.Colors.red, fontSize = 14.sp)
                    // The "can't find the stairwell" link opens the choice dialog via
                    // openStairChoice, not the guide directly.
                    if (state.showStairHook) {
                        Text("找不到楼梯间？", color = Tokens.Colors.green, modifier = Modifier.clickable(onClick = viewModel::openStairChoice))
                    }
                    // onScan always goes straight to the caller; scanning only changes the label
                    // and the loading look.
                    PrimaryButton(if (state.scanning) "正在记录点位" else "扫码 / 碰一碰记录点位", onClick = onScan, loading = state.scanning)
                    // Finishing takes two steps: this opens the confirm dialog, and only
                    // confirmFinish ends the climb.
                    PrimaryButton("结束爬楼", onClick = viewModel::showFinishDialog, loading = state.finishing)
                    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("楼梯间怎么走", color = Tokens.Colors.green, modifier = Modifier.clickable(onClick = viewModel::openStairGuide))
                        // The issue report goes through the view model, which can answer with an
                        // OpenPointIssue event.
                        Text("上报点位问题", color = Tokens.Colors.gray, textAlign = TextAlign.Center, modifier = Modifier.clickable(onClick = viewModel::reportStairIssue))
                    }
                }
            }
        }
    }

    // The dialogs are composed after the scaffold, so they draw over the page.
    if (state.showFinishConfirm) {
        ConfirmDialog("结束本次爬楼？", "结束后将结算本次楼层与楼豆", "结束", "继续爬", onConfirm = viewModel::confirmFinish, onDismiss = viewModel::hideFinishDialog)
    }
    if (state.showStairChoice) {
        // Confirming calls the same openStairGuide as the direct link; dismissing calls
        // dismissStairGuide.
        ConfirmDialog("找楼梯间", "查看物业提供的楼梯间指引？", "查看指引", "不用了", onConfirm = viewModel::openStairGuide, onDismiss = viewModel::dismissStairGuide)
    }
}
