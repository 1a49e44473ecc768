package net.lorvidor.app.feature.scan

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.lorvidor.app.ui.components.rememberReducedMotion
import net.lorvidor.app.ui.theme.Tokens

// Rotating progress ring; it stays still when reduced motion is requested.
@Composable
private fun EntrySpinner(diameter: Dp = 42.dp) {
    val reduced = rememberReducedMotion()
    val angle = if (reduced) {
        0f
    } else {
        // Created only while motion is allowed; toggling reduced motion drops it and restarts from
        // 0.
        val transition = rememberInfiniteTransition(label = "entry-spin")
        val rotation by transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animationSpec = tween(800, easing = LinearEasing),
                repeatMode = RepeatMode.Restart,
            ),
            label = "angle",
        )
        rotation
    }
    Canvas(modifier = Modifier.size(diameter).rotate(angle)) {
        val stroke = 4.dp.toPx()
        val inset = stroke / 2f
        // The stroke straddles the arc's path, so the box shrinks by one stroke width and shifts
        // by half of it. At 42dp with a 4dp stroke, a 38dp box at 2dp keeps the ring inside the
        // canvas.
        val arcSize = Size(size.minDimension - stroke, size.minDimension - stroke)
        drawArc(
            color = Tokens.Colors.greenLight,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = arcSize,
            style = Stroke(width = stroke),
        )
        // Drawn after the full light ring so it paints over it. Angles run clockwise from 3
        // o'clock, so -135 to -45 centres this segment on 12 o'clock.
        drawArc(
            color = Tokens.Colors.green,
            startAngle = -135f,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = arcSize,
            style = Stroke(width = stroke),
        )
    }
}
