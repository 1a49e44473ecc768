/*
 * Shows a form for reporting a problem at a checkpoint and sends the report through
 * PointIssueViewModel.submit. Three pieces of remembered state drive everything: the selected
 * issue type, the description text, and a submitting flag. The chips write the issue type and the
 * text field writes the description. The bottom button runs the submit lambda, which reads all
 * three and calls submit in a coroutine. On success it shows a toast and calls onBack. On failure
 * it clears submitting and shows the error as a toast, so the user can retry.
 */
package net.lorvidor.app.feature.task

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import kotlinx.coroutines.launch
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

private val IssueBg = Color(0xFFF2F2F7)
private val IssueInk = Color(0xFF1A1A1A)
private val LabelGreen = Color(0xFF5A6B62)
private val FieldBorder = Color(0xFFE2E6E4)
private val Brick = Color(0xFFC0503C)

@Composable
fun PointIssueScreen(
    initialDescription: String,
    checkpointId: Long,
    onBack: () -> Unit,
    viewModel: PointIssueViewModel = hiltViewModel()
) {
    val toast = LocalToast.current
    val scope = rememberCoroutineScope()
    // Starts as "other", which is the last entry in tags, so one chip is already selected on the
    // first frame and submit never receives a value outside the list.
    var issueType by remember { mutableStateOf("other") }
    // remember has no key, so initialDescription seeds the field only on first composition. Later
    // changes to the parameter do not overwrite what the user typed.
    var description by remember { mutableStateOf(initialDescription) }
    var submitting by remember { mutableStateOf(false) }
    // The first element of each pair is the value passed to submit. The second is only the
    // on-screen label.
    val tags = listOf(
        "missing_sign" to "标牌缺失",
        "broken_qr" to "二维码破损",
        "unreadable" to "碰/扫无反应",
        "stair_repair" to "楼梯维修/封闭",
        "lights_off" to "灯不亮",
        "other" to "其他"
    )
    // Requests are ignored while one is in flight; the description is optional. Setting submitting
    // before launch makes a second tap a no-op even before the button recomposes as disabled.
    val submit = {
        if (!submitting) {
            submitting = true
            scope.launch {
                // Any exception thrown by submit is caught here and shown as a toast rather
                // than propagating out of the coroutine.
                runCatching {
                    viewModel.submit(issueType, description, checkpointId)
                }.onSuccess {
                    toast("问题已上报，处置结果将通知你")
                    onBack()
                }.onFailure {
                    // Cleared only on failure, so the button becomes tappable again. On success
                    // submitting stays true, so the lambda keeps ignoring taps after onBack has
                    // been called.
                    submitting = false
                    // A failure whose message is null falls back to the fixed retry text.
                    toast(it.message ?: "上报失败，请稍后重试")
                }
            }
        }
    }

    // imePadding on the root lifts the whole column, including the bottom button, above the soft
    // keyboard while the description field has focus.
    Column(
        Modifier
            .fillMaxSize()
            .background(IssueBg)
            .imePadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header sits outside the scrolling column, so the title bar stays fixed while the
        // form scrolls.
        Column(Modifier.fillMaxWidth().background(Color.White.copy(alpha = 0.98f)), Arrangement.Top, Alignment.Start) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .height(44.dp)
            ) {
                // The 40×44 dp back target calls onBack directly and does not check submitting, so
                // back stays available during a request.
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 15.dp)
                        .size(width = 40.dp, height = 44.dp)
                        .clickable(onClick = onBack),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text("‹", color = Tokens.Colors.green, fontSize = 28.sp)
                }
                Text(
                    "楼梯 / 标牌故障上报",
                    modifier = Modifier.align(Alignment.Center),
                    color = IssueInk,
                    fontSize = 19.5.sp,
                    fontWeight = FontWeight(750)
                )
            }
            // A 0.5 dp divider under the title bar.
            Box(Modifier.fillMaxWidth().height(0.5.dp).background(Color(0xFFE5E5EA)))
        }

        // weight(1f) gives this column all the height left between the header and the bottom
        // button. Padding is applied after verticalScroll, so it scrolls along with the content.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 16.dp)
        ) {
            // cssShadow comes before clip, so the rounded clip does not cut off the shadow. The
            // clip then rounds the white background drawn after it.
            Column(
                Modifier
                    .cssShadow(Color(0x0F143223), 4.dp, 10.dp, 16.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
                    .padding(start = 15.dp, top = 6.dp, end = 15.dp, bottom = 16.dp),
                Arrangement.Top,
                Alignment.Start
            ) {
                IssueSectionTitle("遇到什么问题？")
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each pair is destructured, and a chip counts as selected when its submit
                    // value equals issueType. Tapping a chip replaces the selection, so exactly
                    // one type is active at a time.
                    tags.forEach { (value, label) ->
                        val selected = issueType == value
                        // clickable is placed before padding, so the padded area around the label
                        // is also part of the tap target.
                        Box(
                            Modifier
                                .widthIn(min = 75.dp)
                                .clip(RoundedCornerShape(11.dp))
                                .background(if (selected) Color(0xFFFDEEE9) else Color.Transparent)
                                .border(1.dp, if (selected) Brick else FieldBorder, RoundedCornerShape(11.dp))
                                .clickable { issueType = value }
                                .padding(horizontal = 9.dp, vertical = 7.5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                label,
                                color = if (selected) Brick else LabelGreen,
                                fontSize = 13.5.sp,
                                fontWeight = if (selected) FontWeight(800) else FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
                IssueSectionTitle("位置（已自动识别）")
                Row(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 44.dp)
                        .clip(RoundedCornerShape(11.dp))
                        .background(Color(0xFFF2FAF5))
                        .border(1.dp, FieldBorder, RoundedCornerShape(11.dp))
                        .padding(horizontal = 13.dp),
                    Arrangement.Start,
                    Alignment.CenterVertically
                ) {
                    // A checkpointId of 0 is treated as "no point yet" for display only. For
                    // example, 42 shows the numbered line, while 0 shows the scan hint. The id is
                    // still passed to submit unchanged.
                    Text(
                        if (checkpointId != 0L) "已带入当前点位（编号 $checkpointId）" else "扫码后自动带入点位",
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF155230),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text("›", color = Tokens.Colors.grayLight, fontSize = 19.5.sp)
                }
                IssueSectionTitle("补充描述", optional = true)
                // The Box stacks the placeholder and the text field at the same start position, so
                // the hint sits under the empty field.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clip(RoundedCornerShape(11.dp))
                        .background(Color(0xFFFAFBFA))
                        .border(1.dp, FieldBorder, RoundedCornerShape(11.dp))
                        .padding(horizontal = 13.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The hint is composed only while description is empty, and it disappears
                    // after the first character.
                    if (description.isEmpty()) {
                        Text("如：牌子被撕掉，只剩胶印", color = Tokens.Colors.grayLight, fontSize = 13.5.sp, maxLines = 1)
                    }
                    // onValueChange keeps at most 500 characters. Pasting 520 stores the first
                    // 500, and the field shows the truncated value. singleLine keeps it inside the
                    // fixed 44 dp box.
                    BasicTextField(
                        value = description,
                        onValueChange = { description = it.take(500) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(color = IssueInk, fontSize = 13.5.sp),
                        singleLine = true,
                        cursorBrush = SolidColor(Tokens.Colors.green)
                    )
                }
            }
            // An informational banner with a gradient background. It has no click handling and
            // does not affect submission.
            Row(
                Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(13.dp))
                    .background(Brush.linearGradient(listOf(Color(0xFFFDEEE9), Color(0xFFFAE6DF))))
                    .border(0.5.dp, Color(0xFFF0CFC6), RoundedCornerShape(13.dp))
                    .padding(horizontal = 13.dp, vertical = 11.dp),
                Arrangement.Start,
                Alignment.Top
            ) {
                Box(
                    Modifier.size(21.dp).clip(CircleShape).background(Brick),
                    contentAlignment = Alignment.Center
                ) {
                    Text("!", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(9.dp))
                // Only the leading phrase gets the bold brick span. The rest uses the Text's own
                // color. lineHeight works out to 13 × 1.5 = 19.5 sp.
                Text(
                    buildAnnotatedString {
                        withStyle(SpanStyle(color = Brick, fontWeight = FontWeight.Bold)) { append("入口在哪：") }
                        append("爬楼页/找楼梯间指引的“有问题？”轻入口，以及“我的-帮助与客服”。上报后自动生成物业工单，处理好通知你。")
                    },
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF8A4436),
                    fontSize = 13.sp,
                    lineHeight = 13.sp * 1.5f
                )
            }
        }

        // This row is a sibling of the weighted column, so it stays pinned at the bottom.
        // navigationBarsPadding and the 12 dp padding come before height, so they act as outer
        // margins around the 44 dp button.
        Row(
            Modifier
                .navigationBarsPadding()
                .padding(12.dp)
                .fillMaxWidth()
                .cssShadow(Color(0x47C0503C), 5.dp, 11.dp, 14.dp)
                .height(44.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Brick)
                .pressClickable(!submitting, submit),
            Arrangement.Center,
            Alignment.CenterVertically
        ) {
            // While a request is running, a 16 dp spinner and a spacer appear to the left of the
            // label.
            if (submitting) {
                CircularProgressIndicator(Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
                Spacer(Modifier.width(8.dp))
            }
            Text("提交上报", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight(800))
        }
    }
}

/**
 * Renders a bold section heading. When optional is true, it appends a smaller, normal-weight gray
 * suffix through a span that overrides the base style for that part only.
 */
@Composable
private fun IssueSectionTitle(text: String, optional: Boolean = false) {
    Text(
        buildAnnotatedString {
            append(text)
            if (optional) withStyle(SpanStyle(color = Color(0xFF8E8E93), fontSize = 12.sp, fontWeight = FontWeight.Normal)) {
                append(" （选填）")
            }
        },
        Modifier.padding(top = 13.dp, bottom = 6.dp),
        color = LabelGreen,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}
