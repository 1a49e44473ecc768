/*
 * Renders an account profile editor that reads the current user from the view model's session
 * state and shows the avatar, an editable nickname and the user ID. Picking an image reads its
 * bytes off the main thread and passes them to the view model's uploadAvatar. The save button
 * passes the local nickname buffer to saveNickname. Strings emitted on the view model's events
 * flow are shown as toasts. ProfileField lays out each labelled row, and roleLabel maps role keys
 * to display labels.
 */
package net.lorvidor.app.feature.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.PageColumn
import net.lorvidor.app.ui.components.PageScaffold
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

@Composable
fun AccountProfileScreen(
    onBack: () -> Unit,
    viewModel: AccountProfileViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so session updates stop reaching the screen while it is
    // below the started state and resume afterwards.
    val session by viewModel.session.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    val context = LocalContext.current
    val user = session.user
    // The edit buffer is keyed on the stored nickname, so any new value from the session replaces
    // it and drops unsaved typing. When there is no user, the buffer starts empty.
    var nickname by remember(user?.nickname) { mutableStateOf(user?.nickname.orEmpty()) }

    // A null uri means the picker was dismissed without a choice, so nothing is read or uploaded.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // The work runs in the view model's scope rather than a composition scope, so leaving
        // composition does not cancel the read or the upload.
        viewModel.viewModelScope.launch {
            // openInputStream may return null, which leaves bytes null and leads to the toast
            // below instead of an upload.
            val bytes = withContext(Dispatchers.IO) { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }
            // When the resolver reports no type, the upload is labelled as JPEG.
            val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
            if (bytes != null) viewModel.uploadAvatar(bytes, mimeType) else toast.show("无法读取图片")
        }
    }

    // The Unit key starts this collector once per entry into composition, and it lasts as long as
    // the screen stays composed.
    LaunchedEffect(Unit) { viewModel.events.collect { toast.show(it) } }

    // A null or blank result selects the text fallback below instead of loading an image.
    val avatarUrl = viewModel.urlResolver.resolveAsset(user?.avatarUrl)

    PageScaffold("个人资料", onBack = onBack) {
        PageColumn(
            topPadding = 16.dp,
            horizontalPadding = 17.dp,
            bottomPadding = 21.dp,
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(top = 13.dp, bottom = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // The outer box makes the whole 76dp area a single tap target, badge included, and
                // opens the picker filtered to image types.
                Box(
                    modifier = Modifier
                        .size(76.dp)
                        .pressClickable { imagePicker.launch("image/*") },
                    contentAlignment = Alignment.TopStart,
                ) {
                    Box(
                        modifier = Modifier.size(76.dp).clip(CircleShape).background(Tokens.Colors.greenLight),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (!avatarUrl.isNullOrBlank()) {
                            AsyncImage(
                                model = avatarUrl,
                                contentDescription = "修改头像",
                                modifier = Modifier.size(76.dp).clip(CircleShape),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            // The fallback uses the live edit buffer, so it changes as the user
                            // types. For example, "  Ann" shows "A", and an empty or all-space
                            // nickname shows the default character.
                            Text(nickname.trim().take(1).ifEmpty { "我" }, color = Tokens.Colors.green, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
                        }
                    }
                    // Padding 2.5dp between the two clips draws a 2.5dp white ring around a 19dp
                    // green circle. The offset moves the badge 1dp right and 1dp up from the
                    // bottom-end corner.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .offset(x = 1.dp, y = (-1).dp)
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(Tokens.Colors.white)
                            .padding(2.5.dp)
                            .clip(CircleShape)
                            .background(Tokens.Colors.green),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("相机", color = Tokens.Colors.white, fontSize = 7.sp, fontWeight = FontWeight.Bold, lineHeight = 8.sp)
                    }
                }
                Text("点击头像进行修改", modifier = Modifier.padding(top = 10.dp), color = Tokens.Colors.gray, fontSize = 12.5.sp)
            }

            Column(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Tokens.Colors.surface).padding(horizontal = 14.dp),
            ) {
                ProfileField(label = "昵称") {
                    // weight(1f) gives the field whatever width remains after the 52dp label, the
                    // spacing and the counter. The placeholder sits beneath the text field in the
                    // same box and is composed only while the buffer is empty.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                        if (nickname.isEmpty()) {
                            Text("请输入昵称", modifier = Modifier.fillMaxWidth(), color = Tokens.Colors.grayLight, fontSize = 15.sp, textAlign = TextAlign.End)
                        }
                        BasicTextField(
                            value = nickname,
                            onValueChange = { nickname = it.take(24) },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = TextStyle(color = Tokens.Colors.ink, fontSize = 15.sp, textAlign = TextAlign.End),
                            singleLine = true,
                            cursorBrush = SolidColor(Tokens.Colors.green),
                        )
                    }
                    // Shows the buffer's character count, for example "5/24" for a five-character
                    // nickname.
                    Text("${nickname.length}/24", color = Color(0xFFA0A0A5), fontSize = 11.sp)
                }
                Box(modifier = Modifier.fillMaxWidth().height(0.5.dp).background(Tokens.Colors.track))
                ProfileField(label = "用户 ID") {
                    // The ID is limited to one line with an ellipsis and is empty when there is no
                    // user.
                    Text(user?.resolvedIdText.orEmpty(), modifier = Modifier.weight(1f), color = Tokens.Colors.gray, fontSize = 14.sp, textAlign = TextAlign.End, overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
            }

            Text("头像和昵称将同步用于用户端、物业端及其他已授权工作台。", modifier = Modifier.fillMaxWidth().padding(start = 6.dp, top = 12.dp, end = 6.dp), color = Tokens.Colors.gray, fontSize = 12.sp, textAlign = TextAlign.Center, lineHeight = 12.sp * 1.6f)
            // The buffer is sent exactly as it stands, without trimming or emptiness checks here.
            PrimaryButton("保存", onClick = { viewModel.saveNickname(nickname) }, modifier = Modifier.padding(top = 17.dp), fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Every row is at least 52dp tall and gives its label a fixed 52dp width, so values in different
 * rows start at the same x. Content runs in RowScope, so callers can use weight.
 */
@Composable
private fun ProfileField(label: String, content: @Composable RowScope.() -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp), horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.width(52.dp), color = Tokens.Colors.inkSecondary, fontSize = 14.sp, fontWeight = FontWeight(650))
        content()
    }
}

/**
 * Several keys share one label, for example "verifier" and "benefit_verifier". Any unlisted role
 * is returned unchanged as its own label.
 */
fun roleLabel(role: String) = when (role) {
    "participant" -> "用户"
    "verifier", "benefit_verifier" -> "核销员"
    "benefit_admin", "benefit_provider" -> "商家管理员"
    "platform_admin", "scene_admin" -> "总管理员"
    "scene_operator" -> "物业运营方"
    else -> role
}
