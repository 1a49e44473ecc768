/*
 * Builds the app's Material 3 theme from the values in Tokens. It sets a fixed color scheme, a
 * typography set and a shape set as private top-level vals, and LorvidorTheme hands all three to
 * MaterialTheme. Composables inside LorvidorTheme read them through MaterialTheme, so changing a
 * token changes every composable that uses the matching slot. Slots not set here keep their
 * Material 3 defaults.
 */
package net.lorvidor.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

/**
 * This is the only color scheme, and LorvidorTheme never picks another, so the app stays light even
 * in dark system mode. White surfaces sit on the gray background.
 */
private val LightColors = lightColorScheme(
    primary = Tokens.Colors.primary,
    onPrimary = Tokens.Colors.white,
    primaryContainer = Tokens.Colors.greenLight,
    onPrimaryContainer = Tokens.Colors.green,
    secondary = Tokens.Colors.gold,
    onSecondary = Tokens.Colors.white,
    background = Tokens.Colors.surface,
    onBackground = Tokens.Colors.ink,
    surface = Tokens.Colors.white,
    onSurface = Tokens.Colors.ink,
    surfaceVariant = Tokens.Colors.surface,
    onSurfaceVariant = Tokens.Colors.inkSecondary,
    error = Tokens.Colors.red,
    onError = Tokens.Colors.white,
    outline = Tokens.Colors.line,
    outlineVariant = Tokens.Colors.track,
)

/**
 * Only five text styles are overridden here. The four styles that carry a color have it baked in,
 * so Text using them shows ink or gray even on a dark container unless the caller passes a color.
 * labelLarge has no color, so buttons take their content color.
 */
private val AppTypography = Typography(
    headlineSmall = TextStyle(
        fontSize = Tokens.Type.title,
        fontWeight = Tokens.Type.titleWeight,
        color = Tokens.Colors.ink,
    ),
    titleMedium = TextStyle(
        fontSize = Tokens.Type.section,
        fontWeight = Tokens.Type.sectionWeight,
        color = Tokens.Colors.ink,
    ),
    bodyMedium = TextStyle(
        fontSize = Tokens.Type.body,
        fontWeight = Tokens.Type.bodyWeight,
        color = Tokens.Colors.ink,
    ),
    bodySmall = TextStyle(
        fontSize = Tokens.Type.caption,
        color = Tokens.Colors.gray,
    ),
    labelLarge = TextStyle(
        fontSize = Tokens.Type.button,
        fontWeight = Tokens.Type.buttonWeight,
    ),
)

/**
 * Maps the chip, button and card radii onto small, medium and large; extraSmall and extraLarge
 * keep their defaults.
 */
private val AppShapes = Shapes(
    small = RoundedCornerShape(Tokens.Radius.chip),
    medium = RoundedCornerShape(Tokens.Radius.button),
    large = RoundedCornerShape(Tokens.Radius.card),
)

/**
 * Takes nothing but content, so callers cannot swap the scheme, shapes or typography per screen. A
 * nested MaterialTheme is needed to change them locally.
 */
@Composable
fun LorvidorTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = LightColors,
        shapes = AppShapes,
        typography = AppTypography,
        content = content,
    )
}
