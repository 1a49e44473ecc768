/*
 * Wraps an optional instance; isActive is false when it is null or its status is not "active".
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskDetail(
    val instance: TaskInstance? = null,
) {
    val isActive: Boolean get() = instance?.status == "active"
}
