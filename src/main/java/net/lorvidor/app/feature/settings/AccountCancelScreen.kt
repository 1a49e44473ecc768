/*
 * Renders the account cancellation page, driven entirely by the state flow of
 * AccountCancelViewModel. The user reads the numbered consequences, ticks the agreement row and
 * taps the submit button, which only calls askConfirm. The request itself starts from the
 * confirmation dialog through perform. While state.done is false the card shows this form; once it
 * is true the same card shows a centred result with a button that leaves through onFinished.
 * Failures surface as a separate dialog read from state.error, and CancelButton is the shared
 * styled button for both card states.
 */
package net.lorvidor.app.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.PageColumn
import net.lorvidor.app.ui.components.PageScaffold
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens.Colors as YColors

private val CancelBg = Color(0xFFF5F7F5)
private val CancelInk = Color(0xFF1F2A24)
private val CancelSub = Color(0xFF7A857E)
private val CancelShadow = Color(0x0F1E7F4F)
/**
 * Background of CancelButton only when it is neither enabled nor loading.
 */
private val CancelDisabled = Color(0xFFE9B9B5)

/** 申请账号注销：确认注销 + 后果提示 + 同意勾选 + 已申请完成态。 */
@Composable
fun AccountCancelScreen(
    onBack: () -> Unit,
    onFinished: () -> Unit,
    viewModel: AccountCancelViewModel = hiltViewModel(),
) {
    // Collected lifecycle-aware, so each field read below (confirm, error, done, agreed,
    // submitting, resultMessage) recomposes the screen when the view model emits.
    val s by viewModel.state.collectAsStateWithLifecycle()
    // The irreversible request is only sent from here: confirming calls perform, while dismissing
    // calls dismiss and sends nothing.
    if (s.confirm) ConfirmDialog(
        "确认注销账号", "注销后不可恢复，楼豆和未使用权益将全部作废。是否继续？",
        "确认注销", danger = YColors.red, onConfirm = viewModel::perform, onDismiss = viewModel::dismiss,
    )
    // With cancelText null the dialog shows a single button, and both that button and an outside
    // dismissal route to the same dismiss call.
    s.error?.let { ConfirmDialog("注销失败", it, cancelText = null, onConfirm = viewModel::dismiss, onDismiss = viewModel::dismiss) }
    PageScaffold("账号注销", onBack, containerColor = CancelBg) {
        PageColumn(
            containerColor = CancelBg,
            horizontalPadding = 14.dp,
            topPadding = 16.dp,
            bottomPadding = 30.dp,
        ) {
            // The same card serves both states; the done state uses a larger top inset (45dp
            // instead of 20dp) and centres its children.
            Column(
                Modifier
                    .fillMaxWidth()
                    .cssShadow(CancelShadow, 6.dp, 16.dp, 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(YColors.white)
                    .padding(start = 16.dp, end = 16.dp, top = if (s.done) 45.dp else 20.dp, bottom = 20.dp),
                horizontalAlignment = if (s.done) Alignment.CenterHorizontally else Alignment.Start,
            ) {
                // The done branch replaces the whole form, and its button calls onFinished rather
                // than onBack.
                if (s.done) {
                    Box(Modifier.size(52.dp).clip(CircleShape).background(YColors.greenLight), contentAlignment = Alignment.Center) {
                        Text("✓", color = YColors.green, fontSize = 29.sp)
                    }
                    Text("账号已注销", color = CancelInk, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 16.dp))
                    Text(
                        s.resultMessage, color = Color(0xFF66716A),
                        fontSize = 13.5.sp, lineHeight = 13.5.sp * 1.7f, textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
                    )
                    CancelButton("完成", enabled = true, loading = false, onClick = onFinished)
                } else {
                    Text("注销账号", color = CancelInk, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                    Text("请确认以下后果，注销后不可恢复", color = CancelSub, fontSize = 13.sp, modifier = Modifier.padding(top = 7.dp))
                    Column(Modifier.padding(top = 17.dp)) {
                        // Index i is zero-based, so the four badges read 1 to 4 in list order.
                        listOf(
                            "注销后账号不可恢复，原账号数据无法找回。",
                            "账号内未使用的楼豆和权益将全部作废，不予补偿。",
                            "已完成的订单、核销、发票和资金流水将依法留存。",
                            "注销后再次登录将创建全新账号，旧数据不再展示。",
                        ).forEachIndexed { i, t ->
                            Row(Modifier.padding(bottom = 12.dp), verticalAlignment = Alignment.Top) {
                                Box(
                                    Modifier.padding(top = 2.dp).size(18.dp).clip(CircleShape).background(YColors.greenLight),
                                    contentAlignment = Alignment.Center,
                                ) { Text("${i + 1}", color = YColors.green, fontSize = 11.sp, lineHeight = 11.sp) }
                                Spacer(Modifier.width(8.dp))
                                Text(t, color = YColors.inkSecondary, fontSize = 14.sp, lineHeight = 14.sp * 1.65f)
                            }
                        }
                    }
                    // The whole row is the tap target, so tapping the text toggles agreement as
                    // well as the circle.
                    Row(
                        Modifier.fillMaxWidth().padding(top = 5.dp, bottom = 17.dp).clickable(onClick = viewModel::toggleAgree),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The circle is filled green with a white tick when agreed, and white with
                        // a grey border otherwise.
                        Box(
                            Modifier.padding(top = 1.dp).size(17.dp).clip(CircleShape)
                                .background(if (s.agreed) YColors.green else YColors.white)
                                .border(1.dp, if (s.agreed) YColors.green else Color(0xFFC8D2CB), CircleShape),
                            contentAlignment = Alignment.Center,
                        ) { if (s.agreed) Text("✓", color = YColors.white, fontSize = 12.sp, lineHeight = 12.sp) }
                        Spacer(Modifier.width(7.dp))
                        Text("我已阅读并同意上述后果，确认注销", color = YColors.inkSecondary, fontSize = 13.sp, lineHeight = 13.sp * 1.5f)
                    }
                    // For example, agreed true with submitting true gives false, so a second tap
                    // is blocked while the request runs, yet loading keeps the button red with a
                    // spinner.
                    val canSubmit = s.agreed && !s.submitting
                    // Tapping opens the confirmation dialog through askConfirm instead of starting
                    // the request directly.
                    CancelButton("申请注销", enabled = canSubmit, loading = s.submitting, onClick = viewModel::askConfirm)
                }
            }
        }
    }
}

/**
 * Shows the red background when enabled or loading, so an in-flight request does not look
 * disabled. Clicks are accepted only when enabled is true and loading is false.
 */
@Composable
private fun CancelButton(text: String, enabled: Boolean, loading: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(if (enabled || loading) YColors.red else CancelDisabled)
            .pressClickable(enabled = enabled && !loading, onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // While loading, a 16dp white spinner and an 8dp gap come before the label, and the label
        // stays visible.
        if (loading) {
            CircularProgressIndicator(Modifier.size(16.dp), color = YColors.white, strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, color = YColors.white, fontSize = 15.sp)
    }
}
