/*
 * Serializable wrapper whose dailyGoal stays null when the payload omits it.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyGoalResponse(
    val dailyGoal: DailyGoal? = null
)
