/*
 * Immutable snapshot of the task screen, starting as loading with no task, zero progress and 300
 * expected seconds.
 */
package net.lorvidor.app.feature.task

import net.lorvidor.app.core.model.CampaignDecision
import net.lorvidor.app.core.model.TaskInstance

/**
 * Elapsed time is held both as text and as seconds, both starting at zero ("00:00" and 0); copy()
 * changes only the fields it names.
 */
data class TaskState(
    val loading: Boolean = true,
    val scanning: Boolean = false,
    val finishing: Boolean = false,
    val currentTask: TaskInstance? = null,
    val elapsedTime: String = "00:00",
    val elapsedSeconds: Long = 0,
    val expectedSeconds: Long = 300,
    val estimatedPoints: Double = 0.0,
    val progressPercent: Int = 0,
    val showFinishConfirm: Boolean = false,
    val showStairHook: Boolean = false,
    val showStairChoice: Boolean = false,
    val stairStatus: String = "open",
    val stairStatusLabel: String = "",
    val bannerDecision: CampaignDecision? = null,
    val error: String = "",
)
