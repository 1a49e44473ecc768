package net.lorvidor.app.feature.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.theme.Tokens

/**
 * Measures the content [bleed] wider on each side than the incoming max width and places it
 * shifted left by [bleed], so it reaches past the horizontal padding of its parent.
 */
private fun Modifier.bleedHorizontal(bleed: Dp): Modifier = layout { measurable, constraints ->
    val extra = bleed.roundToPx()
    // Min and max are both set so the child is exactly two bleeds wider; e.g. maxWidth 300px with
    // extra 32px measures at 364px.
    val wider =
        constraints.copy(
            minWidth = constraints.maxWidth + 2 * extra,
            maxWidth = constraints.maxWidth + 2 * extra,
        )
    val placeable = measurable.measure(wider)
    // Reports only the parent's max width, so surrounding layout is unchanged; placing at -extra
    // makes the overhang equal on both sides.
    layout(constraints.maxWidth, placeable.height) { placeable.place(-extra, 0) }
}

/**
 * Full-width centered caption that takes taps only when onTap is non-null.
 */
@Composable
private fun ChaseCopy(text: String, onTap: (() -> Unit)? = null) {
    Text(
        text,
        color = Tokens.Colors.gray,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        modifier =
            Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
                .let { over ->
                    onTap?.let { action ->
                        // Clickable only when a handler is given, without a ripple.
                        over.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = action,
                        )
                    } ?: over
                },
    )
}
