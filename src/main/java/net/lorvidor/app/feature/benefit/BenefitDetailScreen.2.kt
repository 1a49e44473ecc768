package net.lorvidor.app.feature.benefit

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.lorvidor.app.platform.location.MapLauncher
import net.lorvidor.app.ui.components.ToastController
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

private val DetailBg = Color(0xFFF2F2F7)
private val DetailGray = Color(0xFF8E8E93)

// Opens the partner store in a map app, or shows a toast when it has no coordinates.
private fun openStoreMap(
    context: Context,
    scope: CoroutineScope,
    state: State<BenefitDetailState>,
    controller: ToastController
) {
    val store = state.value.store
    // The !! below rely on hasCoordinates meaning both latitude and longitude are set; a null
    // there would throw.
    if (store != null && store.hasCoordinates) {
        MapLauncher.open(
            context,
            store.latitude!!,
            store.longitude!!,
            store.name.ifEmpty { "合作商家" }
        )
    } else {
        // The toast is shown from a coroutine launched in the caller's scope, so this function
        // returns at once.
        scope.launch { controller.show("附近商家暂未返回地址") }
    }
}

@Composable
private fun DetailNav(onBack: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth()
            .background(DetailBg.copy(alpha = 0.98f))
            .statusBarsPadding()
            .height(44.dp)
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 17.dp)
                .pressClickable(onClick = onBack)
                .padding(horizontal = 0.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                "‹",
                color = Tokens.Colors.green,
                fontSize = 24.sp,
                lineHeight = 24.sp,
                modifier = Modifier.padding(bottom = 2.dp)
            )
            Text("返回", color = Tokens.Colors.green, fontSize = 16.5.sp, fontWeight = FontWeight(600))
        }
        Text(
            "兑换详情",
            modifier = Modifier.align(Alignment.Center),
            color = Color(0xFF1A1A1A),
            fontSize = 19.5.sp,
            fontWeight = FontWeight(800)
        )
    }
}

@Composable
private fun DetailEmpty(text: String, onClick: (() -> Unit)? = null) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth()
            .then(if (onClick == null) Modifier else Modifier.pressClickable(onClick = onClick))
            .padding(horizontal = 18.dp, vertical = 110.dp),
        color = DetailGray,
        fontSize = 15.sp,
        textAlign = TextAlign.Center
    )
}
