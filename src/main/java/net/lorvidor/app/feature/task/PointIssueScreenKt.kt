package net.lorvidor.app.feature.task

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.launch
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.ui.components.*
import net.lorvidor.app.ui.theme.LightBlueText

/** 上报物业事件：类型 + 描述，通过 [PointIssueViewModel] 提交。 */
@Composable
fun PointIssueScreen(
    taskId: Long,
    checkpointId: Long,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PointIssueViewModel = hiltViewModel(),
) {
    val toast = LocalToastController.current
    val scope = rememberCoroutineScope()
    // Saveable, so the chosen type and typed text survive rotation. The default must match one of
    // the selector options below.
    var type by rememberSaveable { mutableStateOf("卫生") }
    var description by rememberSaveable { mutableStateOf("") }
    var submitting by rememberSaveable { mutableStateOf(false) }

    // The flag is raised before launch and disables the button, so a second tap cannot send a
    // duplicate report.
    val submit: () -> Unit = {
        submitting = true
        scope.launch {
            try {
                viewModel.submit(type, description.trim(), checkpointId)
                toast.show("已上报物业")
                // Goes back only on success. On failure the form keeps its input for a retry.
                onBack()
            } catch (error: Throwable) {
                toast.show(error.userMessage("上报失败，请稍后重试"))
            } finally {
                // Reset in every outcome so the button works again.
                submitting = false
            }
        }
    }

    ScreenScaffold(
        modifier = modifier,
        title = "上报物业",
        onBack = onBack,
    ) { compact ->

        LightInfoRow(icon = IconUiMap.Project, text = "任务 #${taskId}", compact = compact)
        // Only positive ids get a row.
        if (checkpointId > 0L) LightInfoRow(icon = IconUiMap.Point, text = "点位 #${checkpointId}", compact = compact)
        Spacer(Modifier.height(if (compact) 4.dp else 6.dp))

        AppSegmentedSelector(options = listOf("卫生", "设施设备", "安全", "其他"), selected = type, onSelected = { type = it })
        Spacer(Modifier.height(14.dp))
        AppTextArea(value = description, onValueChange = { description = it }, placeholder = "请描述问题...", modifier = Modifier.fillMaxWidth().height(160.dp), minLines = 5)
        Spacer(Modifier.height(if (compact) 8.dp else 12.dp))
        AppButton(text = if (submitting) "提交中..." else "提交", onClick = submit, enabled = !submitting, modifier = Modifier.fillMaxWidth().height(44.dp), leadingIcon = IconUiMap.Submit, ghost = true, textColor = LightBlueText)
    }
}
