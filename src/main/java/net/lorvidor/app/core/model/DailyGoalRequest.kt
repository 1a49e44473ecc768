/*
 * Carries a single integer levels value with no default, so decoding fails without it.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyGoalRequest(
    val levels: Int
)
