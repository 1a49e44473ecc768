package net.lorvidor.app.feature.task

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import net.lorvidor.app.core.data.TaskRepository
import net.lorvidor.app.core.model.SceneIssueRequest

@HiltViewModel
class PointIssueViewModel @Inject constructor(
    private val tasks: TaskRepository,
) : ViewModel() {
    /**
     * Errors from reportIssue are not caught here; the screen shows them. Source is always "user".
     */
    suspend fun submit(type: String, description: String, checkpointId: Long) {
        // 0 表示没有点位
        val cid = checkpointId.takeIf { it != 0L }
        tasks.reportIssue(
            SceneIssueRequest(
                source = "user",
                checkpointId = cid,
                issueType = type,
                description = description,
            )
        )
    }
}
