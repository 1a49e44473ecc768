/*
 * Daily goal form state with default figures and a flag for a save in progress.
 */
package net.lorvidor.app.feature.wellness

data class DailyGoalState(
    val levels: Int = 10,
    val monthlyLevels: Double = 300.0,
    val monthlyKcal: Double = 900.0,
    val annualSavedAmount: Double = 7200.0,
    val highIntensity: Boolean = false,
    val saving: Boolean = false,
)
