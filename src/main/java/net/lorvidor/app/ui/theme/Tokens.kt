/*
 * Holds the raw design values the UI draws from, grouped into nested singleton objects: colors,
 * corner radii, sizes, text sizes and weights, and brand strings. Theme.kt feeds some of them into
 * the Material theme, and other code reads the rest directly by name. Several entries alias
 * others, such as primary, page and the tab colors. Editing a source value therefore moves every
 * alias with it.
 */
package net.lorvidor.app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object Tokens {

    object Colors {
        val green = Color(0xFF1E7F4F)
        val primary = green
        val greenLight = Color(0xFFE8F3ED)
        val greenBright = Color(0xFF30D07A)
        val gold = Color(0xFFC8912A)
        val goldLight = Color(0xFFE7B84E)
        val ink = Color(0xFF111111)
        val inkSecondary = Color(0xFF3A3A3C)
        val gray = Color(0xFF8A8A8E)
        val grayLight = Color(0xFFC7C7CC)
        val line = Color(0xFFEAEAEC)
        val surface = Color(0xFFF5F5F7)
        val track = Color(0xFFE5E5EA)
        val red = Color(0xFFE5342B)
        val white = Color(0xFFFFFFFF)
        val page = white

        // Bottom tab bar.
        val tabSelected = primary
        val tabUnselected = gray

        /**
         * The middle stop is goldLight, so changing goldLight recolors the gradient too.
         */
        val shareGradient = listOf(Color(0xFFF0C860), goldLight, Color(0xFFD9A536))
        val shareInk = Color(0xFF3A2C08)
        /**
         * The alpha byte 0x38 sits over the gold RGB: 0x38 is 56, and 56/255 gives about 22%
         * opacity.
         */
        val shareShadow = Color(0x38C8912A)
        /**
         * An alpha of 0x0A is 10/255, about 4% opacity, so this shadow is barely visible.
         */
        val tabShadow = Color(0x0A14281E)
        /**
         * copy keeps green's RGB and sets alpha to 0.7, so the muted tones blend with what lies
         * beneath rather than being solid colors.
         */
        val greenMuted = green.copy(alpha = 0.7f)
        val grayMuted = gray.copy(alpha = 0.7f)
    }

    object Radius {
        val card = 16.dp
        val button = 14.dp
        val chip = 10.dp
        /**
         * RoundedCornerShape clamps each corner to half the shorter side, so 999.dp turns any
         * normally sized component into a full capsule.
         */
        val pill = 999.dp
    }

    object Size {
        val buttonHeight = 44.dp
        val secondaryButtonHeight = 38.dp
        val pagePadding = 18.dp
        val pagePaddingTop = 12.dp
        val pagePaddingBottom = 20.dp
        val cardPaddingV = 15.dp
        val cardPadding = 16.dp
        val cardGap = 11.dp
        val gap = 12.dp
        val gapSmall = 8.dp
        val rowHeight = 41.dp
        val tabBarHeight = 52.dp
        val navBarHeight = 44.dp
    }

    object Type {
        val title = 22.sp
        /**
         * FontWeight accepts 1 to 1000. Values such as 750 and 650 fall between the named weights,
         * so a font without those exact weights renders the nearest one it has.
         */
        val titleWeight = FontWeight(750)
        /**
         * TextUnit holds a Float, so fractional sizes such as 16.5 are kept as given.
         */
        val section = 16.5.sp
        val sectionWeight = FontWeight(650)
        val muted = 14.sp
        val body = 14.sp
        val bodyWeight = FontWeight.Normal
        val eyebrow = 13.sp
        val button = 15.sp
        val buttonWeight = FontWeight(650)
        val secondaryButton = 13.5.sp
        val rowLabel = 15.sp
        val rowValue = 15.5.sp
        val empty = 15.sp
        val caption = 12.sp
        val navTitle = 17.sp
        val display = 40.sp
        val tab = 12.sp
    }

    /**
     * These const vals are compile-time constants, and their values are copied into each place
     * that reads them.
     */
    object Brand {
        const val name = "一起爬"
        const val company = "Example Tech Co., Ltd."
        const val slogan = "让每天上下楼，都算数"
    }
}
