package net.lorvidor.app.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import kotlin.text.isNullOrBlank
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.theme.Tokens

private fun getPair(state: MutableState<Pair<String, String>?>): Pair<String, String>? = state.value

// 清掉待处理的 pair，然后跳到登录页
private fun goLogin(navigate: (String) -> Unit, pending: MutableState<Pair<String, String>?>) {
    // The pending pair is cleared before navigating, so it is already null when the login route
    // opens.
    pending.value = null
    navigate(Routes.login())
}

// 主按钮：交给 ViewModel 决定去任务页还是扫码页
private fun runPrimaryAction(model: HomeViewModel, navigate: (String) -> Unit) {
    // The first callback goes to the "task" route and the second to the scan route.
    model.primaryAction(
        { navigate("task") },
        { navigate(Routes.scan()) },
    )
}

@Composable
private fun HomeHead(
    s: HomeState,
    onAvatar: () -> Unit,
) {
    // A blank nickname counts as none, so the greeting falls back to "朋友" and the avatar to 🧑
    // instead of showing empty text.
    val name = s.user?.nickname?.takeIf { it.isNotBlank() }
    Row(
        Modifier.fillMaxWidth().padding(start = 0.dp, end = 0.dp, top = 10.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the text column all leftover width, keeping the avatar at 32dp on the
        // right edge.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(text = s.dateLabel, fontSize = 13.5.sp, fontWeight = FontWeight(600), color = Tokens.Colors.Gray)
            // "今天好，用户名"，无昵称时显示"朋友"
            Text(
                text = "今天好，" + (name ?: "朋友"),
                fontSize = 23.sp,
                fontWeight = FontWeight(750),
                color = Tokens.Colors.Ink,
                lineHeight = 23.sp * 1.15f,
                modifier = Modifier.padding(top = 4.dp),
            )
            // "还差 N 层，闭合今天" / "今天的目标完成了"
            Text(
                text = if (s.remainingLevels > 0) "还差 ${s.remainingLevels} 层，闭合今天" else "今天的目标完成了",
                fontSize = 15.sp,
                color = Tokens.Colors.Gray,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
        // 32dp 圆形头像，可点击。有头像图→显示图，否则昵称首字/🧑。
        Box(
            Modifier.size(32.dp).clip(CircleShape).background(Tokens.Colors.Surface).clickable(onClick = onAvatar),
            contentAlignment = Alignment.Center,
        ) {
            val url = s.user?.avatarUrl
            // Null and blank URLs both use the text fallback instead of loading an image.
            if (!url.isNullOrBlank()) {
                // The GreenLight background shows behind the image wherever it is not yet drawn or
                // is transparent.
                AsyncImage(
                    model = url,
                    contentDescription = "我的",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize().clip(CircleShape).background(Tokens.Colors.GreenLight),
                )
            } else {
                // name is non-blank here whenever non-null, so take(1) never yields an empty
                // initial.
                Text(name?.take(1) ?: "🧑", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Tokens.Colors.Green)
            }
        }
    }
}
