/*
 * Serializable streak state; absent fields decode as a zero streak and an empty week.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Streak(
  @Serializable(with = SafeDoubleSerializer::class) val currentStreak: Double = 0.0,
  val week: List<StreakDay> = emptyList(),
)
