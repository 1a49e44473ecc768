/*
 * Keeps the splash screen's two text composables as lambdas stored once in an object, so every
 * caller reuses the same instances. One is a heavy green title, the other a smaller tagline drawn
 * in two colours.
 */
package net.lorvidor.app.feature.launch

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

/**
 * Text slots for [SplashScreen]: the app name ([splashTitle]) and the
 * tagline with its highlighted second half ([splashTagline]).
 */
internal object ComposableSingletonsSplashScreen {
    internal val splashTitle: @Composable () -> Unit = {
        Text(text = "一起爬", color = Color(0xFF145C39), fontSize = 27.sp, fontWeight = FontWeight.Black, letterSpacing = 4.sp)
    }

    internal val splashTagline: @Composable () -> Unit = {
        Text(buildAnnotatedString {
            append("每一步，")
            // Only the text appended inside withStyle takes the gold span colour. The earlier
            // phrase falls back to the Text's own grey-green colour.
            withStyle(SpanStyle(color = Color(0xFFB8860B))) { append("都在向上") }
        }, color = Color(0xFF5A7A68), fontSize = 13.5.sp, fontWeight = FontWeight(600), letterSpacing = 2.sp)
    }
}
