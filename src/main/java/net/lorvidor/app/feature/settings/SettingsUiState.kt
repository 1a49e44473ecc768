/*
 * Combines preference toggles with login status, environment and dialog visibility; by default
 * nobody is logged in and no dialog shows.
 */
package net.lorvidor.app.feature.settings

import net.lorvidor.app.core.config.BuildFlags
import net.lorvidor.app.core.config.Environment

data class SettingsUiState(
    val settings: SettingsState = SettingsState(),
    val loggedIn: Boolean = false,
    val environment: Environment = Environment.default,
    val allowEnvSwitch: Boolean = BuildFlags.allowEnvironmentSwitch,
    val confirmLogout: Boolean = false,
    val confirmClearCache: Boolean = false,
    val showAbout: Boolean = false,
)
