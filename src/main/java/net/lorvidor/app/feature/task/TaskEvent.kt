/*
 * Closed set of task-screen events: a toast, a point issue tied to a checkpoint, the stair guide,
 * or completion.
 */
package net.lorvidor.app.feature.task

sealed class TaskEvent {
    data class Toast(val message: String) : TaskEvent()
    data class OpenPointIssue(val description: String, val checkpointId: Long) : TaskEvent()
    data object OpenStairGuide : TaskEvent()
    data object OpenComplete : TaskEvent()
}
