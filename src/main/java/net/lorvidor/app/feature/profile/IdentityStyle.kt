/*
 * Bundles a name, description, icon, tint colour and background colour into one immutable value.
 */
package net.lorvidor.app.feature.profile

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class IdentityStyle(
    val name: String,
    val description: String,
    val icon: ImageVector,
    val tint: Color,
    val background: Color,
)
