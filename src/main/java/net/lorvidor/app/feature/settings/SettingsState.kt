/*
 * Four user preference toggles, all defaulting on except personalized, which starts off.
 */
package net.lorvidor.app.feature.settings

data class SettingsState(
    val soundEnabled: Boolean = true,
    val climbReminder: Boolean = true,
    val activityNotification: Boolean = true,
    val personalized: Boolean = false,
)
