/*
 * Renders a full-screen legal document page: the type argument picks the agreement or privacy text
 * from LegalTexts, which is split into sections and shown in a scrolling list under a custom
 * navigation bar. The view model supplies only the consent version printed in the header line.
 * LegalNav draws its own back chevron on a Canvas and calls onBack when the back row is tapped.
 * System insets are handled in two places: the nav bar pads itself below the status bar, and the
 * list adds the navigation-bar inset to its bottom content padding.
 */
package net.lorvidor.app.feature.legal

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.ui.theme.Tokens

private val LegalPageBg = Color(0xFFF2F2F7)
/**
 * Internal rather than private, so this ink color is visible to other files in the same module;
 * the other two colors stay private to this file.
 */
internal val LegalInk = Color(0xFF1A1A1A)
private val LegalMeta = Color(0xFF8E8E93)

/**
 * Any type other than exactly "agreement", including an empty or differently cased string, falls
 * through to the privacy policy title and text.
 */
@Composable
fun LegalScreen(
    type: String,
    onBack: () -> Unit,
    viewModel: LegalViewModel = hiltViewModel(),
) {
    // Collected only while the lifecycle is at least STARTED; only consentVersion is read from it.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val agreement = type == "agreement"
    val title = if (agreement) "用户服务协议" else "隐私政策"
    val body = if (agreement) LegalTexts.agreement else LegalTexts.privacy
    // Keyed on body, so the text is re-split into sections only when the chosen document changes,
    // not on every recomposition.
    val sections = remember(body) { LegalTexts.sections(body) }
    // Added to the list's bottom content padding so the last section can scroll clear of the
    // system navigation bar; with a 24dp inset the bottom padding becomes 64dp.
    val navBarBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    Column(
        Modifier
            .fillMaxSize()
            .background(LegalPageBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LegalNav(title, onBack)
        // weight(1f) gives the list all the height left under the nav bar, so scrolling happens
        // inside the list rather than the Column growing.
        LazyColumn(
            Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(
                start = 22.dp,
                top = 20.dp,
                end = 22.dp,
                bottom = 40.dp + navBarBottom,
            ),
        ) {
            // A single meta line placed before the sections; its line height works out to 13.5 ×
            // 1.5 = 20.25sp.
            item {
                Text(
                    "更新日期：2026年9月4日　·　生效日期：2026年9月4日　·　版本 ${state.consentVersion}",
                    Modifier.padding(bottom = 8.dp),
                    color = LegalMeta,
                    fontSize = 13.5.sp,
                    lineHeight = (13.5 * 1.5).sp,
                )
            }
            // The index is ignored; each section's heading flag alone picks the style, and body
            // line height works out to 15 × 1.85 = 27.75sp.
            itemsIndexed(sections) { _, section ->
                if (section.heading) {
                    // 标题：粗体，上方留出段落间距。
                    Text(
                        section.content,
                        Modifier.padding(top = 18.dp, bottom = 8.dp),
                        color = LegalInk,
                        fontSize = 17.5.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = (17.5 * 1.45).sp,
                    )
                } else {
                    // 正文：15sp ink2，行高 1.85。
                    Text(
                        section.content,
                        Modifier.padding(bottom = 8.dp),
                        color = Tokens.Colors.inkSecondary,
                        fontSize = 15.sp,
                        lineHeight = (15 * 1.85).sp,
                    )
                }
            }
        }
    }
}

/**
 * Background is applied before statusBarsPadding, so the translucent white also fills the
 * status-bar area above the 48dp bar.
 */
@Composable
private fun LegalNav(title: String, onBack: () -> Unit) {
    // Nav：半透明白 + 底边分隔线，返回左对齐，标题居中。状态栏之下排列。
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.94f))
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Fixed-height bar; the back row and the title are both bottom-aligned inside it, with
        // slightly different bottom paddings.
        Box(
            Modifier
                .fillMaxWidth()
                .height(48.dp),
        ) {
            // Paired with indication = null below, so tapping the back row shows no ripple.
            val back = remember { MutableInteractionSource() }
            Row(
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 16.dp, bottom = 9.dp)
                    .height(29.dp)
                    .clickable(interactionSource = back, indication = null, onClick = onBack),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(2.5.dp),
            ) {
                // 返回箭头 chevron-left，绿色。
                Canvas(Modifier.size(10.dp, 14.dp)) {
                    // Converted to pixels for the current density, so at density 3 the stroke is
                    // 6px.
                    val strokeWidth = 2f.dp.toPx()
                    val path = Path().apply {
                        // End points are inset by the stroke width so the square caps stay inside
                        // the 10×14dp canvas: the path runs from (8.5dp, 2dp) to (2dp, 7dp) to
                        // (8.5dp, 12dp).
                        moveTo(size.width * 0.85f, strokeWidth)
                        lineTo(size.width * 0.20f, size.height / 2f)
                        lineTo(size.width * 0.85f, size.height - strokeWidth)
                    }
                    drawPath(
                        path,
                        color = Tokens.Colors.green,
                        style = Stroke(
                            width = strokeWidth,
                            cap = StrokeCap.Square,
                            join = StrokeJoin.Miter,
                        ),
                    )
                }
                Text(
                    "返回",
                    color = Tokens.Colors.green,
                    fontSize = 17.5.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            // Centered across the full bar width regardless of the back row, so a long title can
            // overlap the back button.
            Text(
                title,
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 12.dp),
                color = LegalInk,
                fontSize = 19.5.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
            )
        }
        // A 0.5dp divider drawn under the bar, after the status-bar padding.
        Box(
            Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(Tokens.Colors.track),
        )
    }
}
