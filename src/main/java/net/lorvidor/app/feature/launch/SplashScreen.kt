/*
 * Draws the branded launch screen and the home-page loading skeleton, and both become static when
 * rememberReducedMotion reports reduced motion. BrandSplash layers a gradient background, two soft
 * corner glows, a logo that pops in, three items that rise in turn, and a footer. Each timed item
 * gets its 0-to-1 progress from rememberEntrance, and LaunchUp turns that progress into a fade and
 * slide. LaunchProgress and HomeSkeleton each run an infinite transition whose single shift value
 * moves a bar segment or a shimmer gradient. HomeSkeleton passes one shared shift to every
 * SkeletonBlock, so all blocks shimmer in step.
 */
package net.lorvidor.app.feature.launch

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.R
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.rememberReducedMotion
import net.lorvidor.app.ui.theme.Tokens

@Composable
fun BrandSplash() {
    // Read once and passed down, so every entrance and loop below agrees on whether to animate.
    val reduced = rememberReducedMotion()
    // Gradient endpoints are raw pixels, not dp, so past (400, 1600) along that direction the
    // colour holds at the last stop.
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    0f to Color(0xFFF4FAF6),
                    0.62f to Color(0xFFE7F3EC),
                    1f to Color(0xFFDEEFE5),
                    start = Offset(0f, 0f),
                    end = Offset(400f, 1600f),
                )
            ),
    ) {
        // The radial gradient defaults to the box centre with half the box size as radius, so the
        // tint fades out about 71dp (0.68 × 105) from the centre. The 75dp offsets push the circle
        // past the top-right corner, so only part of the glow shows.
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .offset(75.dp, (-75).dp)
                .size(210.dp)
                .background(
                    Brush.radialGradient(
                        0f to Color(0x1F1E7F4F),
                        0.68f to Color.Transparent,
                    ),
                    CircleShape,
                ),
        )
        // The same glow at bottom-left, fading out about 73.5dp (0.70 × 105) from its centre.
        Box(
            Modifier
                .align(Alignment.BottomStart)
                .offset((-65).dp, 65.dp)
                .size(210.dp)
                .background(
                    Brush.radialGradient(
                        0f to Color(0x1AB8860B),
                        0.70f to Color.Transparent,
                    ),
                    CircleShape,
                ),
        )

        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // LaunchPopEasing can overshoot past 1 before settling, so mark may briefly exceed 1.
            val mark = rememberEntrance(reduced = reduced, durationMs = 700, delayMs = 0, easing = LaunchPopEasing)
            Image(
                painter = painterResource(R.drawable.mp_together_climb_mark),
                contentDescription = "一起爬",
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .graphicsLayer {
                        // Scale goes from 0.6 at mark 0 to 1.0 at mark 1. A mark of 1.05 would
                        // give 1.02, a slight bounce.
                        scaleX = 0.6f + mark * 0.4f
                        scaleY = 0.6f + mark * 0.4f
                        // Alpha is clamped because the overshoot would otherwise push it above 1.
                        alpha = mark.coerceIn(0f, 1f)
                    }
                    .cssShadow(Color(0x3D1E5A37), 10.dp, 22.dp, 22.dp)
                    .size(104.dp)
                    .clip(RoundedCornerShape(22.dp)),
            )

            // Delays of 350, 500 and 700 ms stagger the title, tagline and loader, so they rise
            // one after another after the mark starts.
            LaunchUp(reduced = reduced, delayMs = 350, durationMs = 600, modifier = Modifier.padding(top = 16.dp)) {
                Text("一起爬", color = Tokens.Colors.green.copy(alpha = 0.95f), fontSize = 31.sp, fontWeight = FontWeight.Bold)
            }
            LaunchUp(reduced = reduced, delayMs = 500, durationMs = 600, modifier = Modifier.padding(top = 7.dp)) {
                Text("陪你好好爬楼，轻松达成小目标", color = Tokens.Colors.inkSecondary.copy(alpha = 0.95f), fontSize = 13.sp, fontWeight = FontWeight.Medium)
            }
            LaunchUp(reduced = reduced, delayMs = 700, durationMs = 500, modifier = Modifier.padding(top = 26.dp)) {
                LaunchProgress(reduced)
            }
        }

        // Anchored to the bottom above the navigation bar, independent of the centred column.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 34.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("示例工作室", color = Color(0xFF7A8A82), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Text("让每天上下楼，都算数", color = Color(0xFFA4B0A8), fontSize = 10.sp)
        }
    }
}

@Composable
private fun rememberEntrance(reduced: Boolean, durationMs: Int, delayMs: Int, easing: Easing): Float {
    // Starts at 1 when reduced, so the first frame already shows the final state. The Animatable
    // is remembered without a key, so a later change to reduced does not reset it to 0.
    val anim = remember { Animatable(if (reduced) 1f else 0f) }
    // Keyed on reduced, so a change cancels the running block and starts it again. snapTo jumps to
    // 1 with no animation, while the tween waits delayMs and then runs for durationMs along
    // easing.
    LaunchedEffect(reduced) {
        if (reduced) {
            anim.snapTo(1f)
        } else {
            anim.animateTo(1f, tween(durationMs, delayMs, easing))
        }
    }
    // Reading value during composition makes callers recompose on every animation frame.
    return anim.value
}

@Composable
private fun LaunchUp(
    reduced: Boolean,
    delayMs: Int,
    durationMs: Int,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val progress = rememberEntrance(reduced, durationMs, delayMs, CssEase)
    val density = LocalDensity.current
    Box(
        modifier
            .graphicsLayer {
                // Alpha tops out at 0.95 rather than 1, and under reduced motion that final value
                // shows at once.
                alpha = if (reduced) 0.95f else 0.95f * progress
                // Content starts 9dp below its place and rises. At progress 0.5 it sits 4.5dp low
                // with alpha 0.475.
                translationY = if (reduced) 0f else with(density) { 9.dp.toPx() } * (1f - progress)
            },
    ) { content() }
}

@Composable
private fun LaunchProgress(reduced: Boolean) {
    val trackWidth = 130.dp
    // The segment is 52dp wide, so the 130dp track is 2.5 segment widths.
    val segmentWidth = trackWidth * 0.4f
    // Under reduced motion the segment rests at the start of the track.
    val shift = if (reduced) {
        0f
    } else {
        val infinite = rememberInfiniteTransition(label = "launchLoad")
        // Shift -1.4 puts the segment at -72.8dp, wholly left of the track. Shift 3.6 puts its
        // left edge at 187.2dp, past the 130dp end. Restart jumps back to -1.4 every 1500 ms.
        infinite.animateFloat(
            initialValue = -1.4f,
            targetValue = 3.6f,
            animationSpec = infiniteRepeatable(
                animation = tween(1500, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Restart,
            ),
            label = "launchLoadShift",
        ).value
    }
    // Clipping the track hides any part of the segment that lies outside it.
    Box(
        Modifier
            .width(trackWidth)
            .height(5.dp)
            .clip(RoundedCornerShape(Tokens.Radius.pill))
            .background(Color(0x241E7F4F)),
    ) {
        Box(
            Modifier
                // Shift is measured in multiples of the segment's own width.
                .graphicsLayer { translationX = shift * size.width }
                .width(segmentWidth)
                .height(5.dp)
                .clip(RoundedCornerShape(Tokens.Radius.pill))
                .background(Tokens.Colors.green),
        )
    }
}

@Composable
fun HomeSkeleton() {
    val reduced = rememberReducedMotion()
    // null tells SkeletonBlock to draw only the flat base colour.
    val offset = if (reduced) {
        null
    } else {
        val infinite = rememberInfiniteTransition(label = "skeleton")
        // Runs from 1 down to -1 every 1400 ms. With SkeletonBlock's band maths, this moves the
        // highlight from left to right.
        infinite.animateFloat(
            initialValue = 1f,
            targetValue = -1f,
            animationSpec = infiniteRepeatable(tween(1400, easing = CssEase), RepeatMode.Restart),
            label = "skeletonShift",
        ).value
    }
    Box(Modifier.fillMaxSize().background(Color(0xFFF2F2F7))) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(start = 18.dp, top = 34.dp, end = 18.dp, bottom = 60.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SkeletonBlock(offset, Modifier.size(28.dp), radius = 8.dp)
                Spacer(Modifier.width(9.dp))
                SkeletonBlock(offset, Modifier.width(80.dp).height(15.dp), radius = 8.dp)
                // The weighted spacer pushes the pill-shaped block to the right edge of the row.
                Spacer(Modifier.weight(1f))
                SkeletonBlock(offset, Modifier.width(64.dp).height(22.dp), radius = Tokens.Radius.pill)
            }
            // Padding comes before the size modifiers, and SkeletonBlock appends clip after them,
            // so the gap stays outside the clipped, shimmering area.
            SkeletonBlock(offset, Modifier.padding(top = 15.dp).fillMaxWidth().height(56.dp), radius = 14.dp)
            SkeletonBlock(offset, Modifier.padding(top = 12.dp).fillMaxWidth().height(96.dp), radius = 16.dp)
            SkeletonBlock(offset, Modifier.padding(top = 12.dp).fillMaxWidth().height(56.dp), radius = 16.dp)
            Column(
                Modifier.padding(top = 17.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Two rows of two equal-width cards, each half of the row width minus the 12dp
                // gap.
                repeat(2) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                        SkeletonBlock(offset, Modifier.weight(1f).height(104.dp), radius = 14.dp)
                        SkeletonBlock(offset, Modifier.weight(1f).height(104.dp), radius = 14.dp)
                    }
                }
            }
            SkeletonBlock(offset, Modifier.padding(top = 18.dp).fillMaxWidth(0.70f).height(12.dp), radius = 6.dp)
            SkeletonBlock(offset, Modifier.padding(top = 8.dp).fillMaxWidth(0.42f).height(12.dp), radius = 6.dp)
        }
        // Drawn over the Column inside the outer Box and pinned above the navigation bar.
        Text(
            text = "内容加载中…",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 75.dp),
            color = Color(0xFFAAB3B9),
            fontSize = 11.sp,
            fontWeight = FontWeight(600),
        )
    }
}

@Composable
private fun SkeletonBlock(shift: Float?, modifier: Modifier, radius: Dp) {
    val base = Color(0xFFE9ECEE)
    val highlight = Color(0xFFF4F6F7)
    BoxWithConstraints(
        modifier
            .clip(RoundedCornerShape(radius))
            .background(base),
    ) {
        if (shift != null) {
            // Shimmer band four times the block width, swept across by shift.
            val widthPx = with(LocalDensity.current) { maxWidth.toPx() }
            val bandWidth = 4f * widthPx
            // This follows CSS background-position: offset = (container − image) × shift, here −3
            // × width × shift. At shift 1 the band spans −3w..w, and the highlight stops
            // (0.25–0.63) fall at −2w..−0.48w, left of the block. At shift 0.5 the brightest stop
            // sits at −0.02w and fades to base by 1.02w. At shift 0 and below, the highlight lies
            // right of the block.
            val startX = (widthPx - bandWidth) * shift
            // horizontalGradient clamps outside startX..endX, so the base colour fills any area
            // beyond the band.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.horizontalGradient(
                            0f to base,
                            0.25f to base,
                            0.37f to highlight,
                            0.63f to base,
                            1f to base,
                            startX = startX,
                            endX = startX + bandWidth,
                        ),
                    ),
            )
        }
    }
}

/**
 * These control points match the CSS ease timing function.
 */
private val CssEase = CubicBezierEasing(0.25f, 0.10f, 0.25f, 1f)
/**
 * A y of 1.20 on the first control point lets the output rise above 1 before it settles at 1.
 */
private val LaunchPopEasing = CubicBezierEasing(0.22f, 1.20f, 0.36f, 1f)
