/*
 * Holds the runtime theme as hex color strings plus a dark mode flag; missing keys take these
 * defaults, and darkMode decodes through SafeBooleanSerializer.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RuntimeTheme(
    val primaryColor: String = "#1F5C4D",
    val secondaryColor: String = "#4CAF50",
    val pageBackground: String = "#F5F5F5",
    val navigationBackgroundColor: String = "#1F5C4D",
    @Serializable(with = SafeBooleanSerializer::class)
    val darkMode: Boolean = false
)
