/*
 * Serializable bundle of three optional sections, whose null defaults let absent keys decode
 * without error.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class WellnessHome(
    val comparison: Comparison? = null,
    val streak: Streak? = null,
    val dailyReward: DailyReward? = null,
)
