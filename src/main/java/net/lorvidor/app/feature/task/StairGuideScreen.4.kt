package net.lorvidor.app.feature.task

import android.content.Context
import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.theme.Tokens

private val CardShadow = Color(0x0F143223)

@Composable
private fun GuideVideo(url: String, onError: () -> Unit) {
    // The factory runs once, so a later change of url does not reload the video.
    AndroidView({ context: Context ->
        VideoView(context).apply {
            val controller = MediaController(context)
            controller.setAnchorView(this)
            setMediaController(controller)
            setVideoURI(Uri.parse(url))
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and only the caller's onError reacts.
            setOnErrorListener { _, _, _ ->
                onError()
                true
            }
            setOnPreparedListener { player ->
                player.isLooping = false
                // Seeking to 1 ms after preparing should draw the first frame, so the card shows a
                // still instead of a blank surface before play.
                seekTo(1)
            }
        }
    }, Modifier.padding(top = 10.dp).fillMaxWidth().height(170.dp).clip(RoundedCornerShape(14.dp)).background(Color(0xFF111111)))
}

@Composable
private fun GuideCard(content: @Composable ColumnScope.() -> Unit) {
    // The shadow sits before clip so it is not cut off, and the inner padding comes after
    // background so content is inset on white.
    Column(
        Modifier
            .padding(top = 13.dp)
            .cssShadow(CardShadow, 6.dp, 16.dp, 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Tokens.Colors.White)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        content = content
    )
}

@Composable
private fun CardTitle(text: String) {
    Text(text, color = Tokens.Colors.Green, fontSize = 14.sp, fontWeight = FontWeight(800), letterSpacing = 0.5.sp)
}

@Composable
private fun StepCopy(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        color = Color(0xFF2F4339),
        fontSize = 16.sp,
        fontWeight = FontWeight(600),
        lineHeight = 16.sp * 1.45f,
        modifier = modifier
    )
}

@Composable
private fun RouteCard(title: String, steps: List<String>) = GuideCard {
    CardTitle(title)
    steps.forEach { step ->
        StepCopy(step, Modifier.padding(top = 8.dp))
    }
}
