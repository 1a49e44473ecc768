/*
 * Runs account cancellation as a guarded sequence held in one StateFlow of AccountCancelState. The
 * user toggles agreement, askConfirm opens the confirmation dialog, and perform sends the request
 * in viewModelScope. On success, the voided counts are folded into a summary message and done is
 * set. On failure, submitting is cleared and a user-facing error is stored.
 */
package net.lorvidor.app.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.data.AuthRepository
import net.lorvidor.app.core.network.userMessage
import net.lorvidor.app.ui.components.Format

/** 注销账号 ViewModel。 */
@HiltViewModel
class AccountCancelViewModel @Inject constructor(
    private val auth: AuthRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(AccountCancelState())
    val state: StateFlow<AccountCancelState> = _state

    fun toggleAgree() {
        // Agreement cannot change while a request is in flight.
        if (!_state.value.submitting) _state.update { it.copy(agreed = !it.agreed) }
    }

    fun askConfirm() {
        // The dialog opens only after agreement and while no request is running.
        if (_state.value.agreed && !_state.value.submitting) {
            _state.update { it.copy(confirm = true) }
        }
    }

    fun dismiss() = _state.update { it.copy(confirm = false, error = null) }

    /** 注销账号，成功后汇总已作废的楼豆与权益。 */
    fun perform() {
        // Setting submitting before launching keeps toggleAgree and askConfirm inert during the
        // call.
        _state.update { it.copy(submitting = true, confirm = false) }
        viewModelScope.launch {
            try {
                val r = auth.cancelAccount()
                // Regular and pending points are reported as one count, so 120 and 30 appear as
                // 150.
                val cleaned = r.pointsVoided + r.pendingPointsVoided
                val parts = buildList {
                    if (cleaned > 0) add("楼豆 ${Format.number(cleaned)} 个")
                    if (r.benefitsVoided > 0) add("权益 ${Format.number(r.benefitsVoided)} 项")
                }
                // With nothing voided, the clause is empty and the message goes straight to the
                // re-login note.
                val cleanedText = if (parts.isNotEmpty()) "${parts.joinToString("、")}已作废。" else ""
                _state.update {
                    it.copy(
                        submitting = false,
                        done = true,
                        resultMessage = "账号已注销，${cleanedText}同一手机号再次登录将创建全新账号。",
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(submitting = false, error = userMessage(e, "请稍后重试")) }
            }
        }
    }
}
