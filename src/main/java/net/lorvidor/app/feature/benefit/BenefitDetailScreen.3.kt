package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import kotlinx.coroutines.delay
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.rememberReducedMotion
import net.lorvidor.app.ui.theme.Tokens

// Hero banner of the benefit detail screen: a pager over the images with page
// indicators, or a placeholder badge when there are no images.
@Composable
private fun DetailHero(images: List<String>) {
    // The shadow modifier comes before clip, so the rounded clip applies only to the background
    // and content after it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp)
            .cssShadow(Color(0x0F143223), 6.dp, 16.dp, 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Brush.linearGradient(listOf(Color(0xFFEEF6F1), Color(0xFFDBEEE4)))),
        contentAlignment = Alignment.Center
    ) {
        // Without images the pager is never built, so images[page] is never read from an empty
        // list.
        if (images.isEmpty()) {
            Box(
                modifier = Modifier
                    .size(75.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .background(Color(0xFFFFF4DB)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "\u5238",
                    color = Tokens.Colors.Gold,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Black
                )
            }
        } else {
            val pagerState = rememberPagerState(pageCount = { images.size })
            val reducedMotion = rememberReducedMotion()
            // Auto-advance needs at least two pages, and it is skipped when reduced motion is on.
            // Manual swiping still works either way.
            if (images.size > 1 && !reducedMotion) {
                // Advance to the next page every 4 seconds, wrapping around.
                LaunchedEffect(pagerState, images.size) {
                    // This loop ends only when the effect is cancelled, which happens when the
                    // pager leaves composition or the keys change.
                    while (true) {
                        delay(4000L)
                        // The modulo wraps the last page back to the first: with 3 images, page 2
                        // goes to (2 + 1) % 3 = 0.
                        pagerState.animateScrollToPage((pagerState.currentPage + 1) % images.size)
                    }
                }
            }
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                AsyncImage(
                    model = images[page],
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
            // Indicators depend only on the page count, not on reduced motion.
            if (images.size > 1) {
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    for (index in 0 until images.size) {
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(
                                    if (index == pagerState.currentPage) Color(0xFF000000)
                                    else Color(0x4D000000)
                                )
                        )
                    }
                }
            }
        }
    }
}
