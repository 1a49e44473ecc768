/*
 * Saves nickname and avatar changes through AuthRepository and reports each outcome as a one-off
 * text on events for the screen to show. Both actions run in viewModelScope and emit either a
 * success text or an error text from userMessage. session and urlResolver are exposed for the
 * screen's own use.
 */
package net.lorvidor.app.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import net.lorvidor.app.core.data.AuthRepository
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.core.session.SessionStore

/** 资料编辑 ViewModel（昵称 / 头像）。 */
@HiltViewModel
class AccountProfileViewModel @Inject constructor(
    private val auth: AuthRepository,
    val session: SessionStore,
    val urlResolver: UrlResolver,
) : ViewModel() {

    /**
     * tryEmit never suspends, and a message that finds the two-slot buffer full is not delivered.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 2)
    val events: SharedFlow<String> = _events

    fun saveNickname(nickname: String) {
        // Blank input, including whitespace only, is rejected locally without a request.
        if (nickname.isBlank()) {
            _events.tryEmit("请输入昵称")
            return
        }
        viewModelScope.launch {
            try {
                auth.updateProfile(nickname)
                _events.tryEmit("保存成功")
            } catch (e: Throwable) {
                _events.tryEmit(userMessage(e, "保存失败"))
            }
        }
    }

    fun uploadAvatar(bytes: ByteArray, mimeType: String) {
        viewModelScope.launch {
            try {
                // Any MIME type containing png gives avatar.png, and anything else, such as
                // image/webp, gives avatar.jpg.
                val ext = if (mimeType.contains("png")) "png" else "jpg"
                auth.uploadAvatar(bytes, mimeType, "avatar.$ext")
                _events.tryEmit("头像已更新")
            } catch (e: Throwable) {
                _events.tryEmit(userMessage(e, "头像上传失败"))
            }
        }
    }
}
