package net.lorvidor.app.core.session

import net.lorvidor.app.core.model.TaskDetail
import net.lorvidor.app.core.model.TaskInstance
import net.lorvidor.app.core.model.User

/** Immutable snapshot of the session, observed through [SessionStore.state]. */
data class SessionState(
    val user: User? = null,
    val permissions: List<String> = emptyList(),
    val hasAccessToken: Boolean = false,
    val currentPortal: String = "participant",
    val currentTask: TaskDetail? = null,
    val currentInstanceId: Long = 0L,
) {
    /**
     * Needs both a user with an id and the access-token flag. Token expiry is not considered here.
     */
    val loggedIn: Boolean get() = user?.hasId == true && hasAccessToken

    /** Instance of the current task, if it is still active. */
    val activeTask: TaskInstance?
        get() = currentTask?.instance?.takeIf { it.isActive }
}
