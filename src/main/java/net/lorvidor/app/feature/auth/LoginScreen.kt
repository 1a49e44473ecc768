/*
 * Renders a scrolling login screen in Compose whose values and actions all belong to
 * LoginViewModel. The composable reads the view model's state flow for the field text, loading,
 * SMS countdown, consent and policy error, and it collects one-shot events to navigate or show a
 * toast. Each user action (typing, requesting a code, phone login, WeChat login, guest browsing,
 * toggling consent, reloading the policy) is passed to a view model method. The only screen-local
 * decision is a flag that replaces the whole UI with DemoExperienceScreen. Consent is drawn by
 * ConsentCircle, and ConsentCopy sends taps on document links to onOpen and all other taps to
 * onToggle.
 */
package net.lorvidor.app.feature.auth

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBackIos
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.lorvidor.app.R
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.PrimaryButton
import net.lorvidor.app.ui.components.YpTextField
import net.lorvidor.app.ui.components.cssShadow
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.components.rememberReducedMotion
import net.lorvidor.app.ui.theme.Tokens

/**
 * These colors are local to this screen and are used next to Tokens. LoginInk colors the headline
 * and the back icon, LoginGray the secondary copy, and LoginErrorRed only the policy-load failure
 * text.
 */
private val LoginInk = Color(0xFF14321F)
private val LoginGray = Color(0xFF8E8E93)
private val LoginErrorRed = Color(0xFFB84E46)

/**
 * onNavigate receives a route and a reLaunch flag, both taken as-is from LoginEvent.Navigate;
 * consent links always pass false.
 */
@Composable
fun LoginScreen(
    onBack: () -> Unit,
    onNavigate: (String, Boolean) -> Unit,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    // Held with remember, not rememberSaveable, so the flag lasts only as long as this composition
    // and is not restored if the activity is recreated.
    var showDemo by remember { mutableStateOf(false) }
    // The early return comes before every other remember, collect and effect call. In demo mode
    // none of them run, and the event collector below is cancelled. Clearing the flag from the
    // demo screen's callback brings the login UI back with fresh scroll and interaction state.
    if (showDemo) {
        DemoExperienceScreen({ showDemo = false })
        return
    }

    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED and
    // resumes it afterwards.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val toast = LocalToast.current
    val reducedMotion = rememberReducedMotion()
    val density = LocalDensity.current
    // Keyed on Unit, so the effect starts once when this branch enters composition and keeps
    // collecting across recompositions until the branch leaves.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is LoginEvent.Navigate -> onNavigate(event.route, event.reLaunch)
                is LoginEvent.Toast -> toast(event.message)
            }
        }
    }

    // The animation runs only when its target changes. The view model must therefore set
    // consentShake back to false before another shake can play. With reduced motion the target
    // stays 0f, so nothing moves.
    val shakeOffset by animateFloatAsState(
        targetValue = if (state.consentShake && !reducedMotion) 1f else 0f,
        animationSpec = if (state.consentShake && !reducedMotion) {
            // Values are read as dp in the consent row's graphicsLayer, so the row swings 6dp left
            // and right every 80ms across 400ms.
            keyframes {
                durationMillis = 400
                0f at 0
                -6f at 80
                6f at 160
                -6f at 240
                6f at 320
                0f at 400
            }
        } else {
            // Used when the shake is cleared or motion is reduced; a 1ms spec returns the row to
            // rest almost at once instead of easing back.
            keyframes { durationMillis = 1 }
        },
        label = "consentShake",
    )

    // BoxWithConstraints exposes maxHeight, which the content column needs for its minimum height.
    // The gradient goes from pale green to white by 62% of the height and stays white below that.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    0f to Color(0xFFEAF4EE),
                    0.46f to Color(0xFFF7FBF9),
                    0.62f to Color.White,
                    1f to Color.White,
                )
            ),
    ) {
        val scrollState = rememberScrollState()
        // Every child of this box scrolls together, including the glow, the skyline and the back
        // button.
        Box(
                modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState),
        ) {
            // A 96dp glow circle centered under the status bar; its radial gradient fades to fully
            // transparent at 68% of the radius.
            Box(
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(top = 1.dp)
                    .align(Alignment.TopCenter)
                    .size(96.dp)
                    .background(
                        Brush.radialGradient(
                            0f to Color(0x38B8860B),
                            0.68f to Color(0x00B8860B),
                        ),
                        CircleShape,
                    ),
            )
            // Declared before the content column, so the column's card and buttons draw on top of
            // this image.
            Image(
                painter = painterResource(R.drawable.mp_first_scan_skyline),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                        .statusBarsPadding()
                        .padding(top = 143.dp)
                        .fillMaxWidth()
                        .height(300.dp),
            )
            // heightIn(min = maxHeight) makes the column at least one viewport tall, so
            // SpaceBetween can spread its children over the screen. Taller content scrolls instead
            // of being squeezed. The insets and padding are applied inside that minimum height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = this@BoxWithConstraints.maxHeight)
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(start = 30.dp, top = 25.dp, end = 30.dp, bottom = 34.dp),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                // Only flips the local demo flag; the view model is not involved.
                Button(
                    onClick = { showDemo = true },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("🚀 体验模式 — 直接开爬不需登录") }
                Text(
                    text = "真实手机号登录待短信服务开通",
                    color = LoginGray,
                    fontSize = 12.sp,
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Image(
                        painter = painterResource(R.drawable.mp_login_logo),
                        contentDescription = "一起爬",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                                .width(280.dp)
                                .height(133.5.dp),
                    )
                    // Reserves 120dp under the logo, which keeps it clear of the skyline image
                    // placed behind the column.
                    Spacer(Modifier.height(120.dp))
                }
                // cssShadow comes before clip, so the rounded clip affects only the modifiers
                // after it and not the shadow. The card background is 88% opaque white, so the
                // scenery shows through faintly.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .cssShadow(Color(0x1F143223), 12.dp, 34.dp, 26.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(Color.White.copy(alpha = 0.88f))
                        .padding(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The second phrase is styled green inside the same string so both parts wrap
                    // as one centered paragraph. The line height uses a CSS-style ratio: 19.5 ×
                    // 1.45 = 28.275sp.
                    Text(
                        text = buildAnnotatedString {
                            append("欢迎登高，")
                            withStyle(SpanStyle(color = Tokens.Colors.green)) {
                                append("和世界一起向上")
                            }
                        },
                        color = LoginInk,
                        fontSize = 19.5.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = (19.5 * 1.45).sp,
                    )
                    Text(
                        text = "扫码即可开始爬楼赚楼豆",
                        color = LoginGray,
                        fontSize = 15.sp,
                        lineHeight = (15 * 1.5).sp,
                        modifier = Modifier.padding(top = 6.dp),
                    )
                    Text(
                        text = "无需填写任何资料，一步开爬",
                        color = LoginGray,
                        fontSize = 15.sp,
                        lineHeight = (15 * 1.5).sp,
                    )
                    Spacer(Modifier.height(18.dp))
                    // Input is capped at 11 characters by the field and then passed to
                    // onPhoneChange; the text shown always comes back from state.phone.
                    YpTextField(
                        value = state.phone,
                        onValueChange = viewModel::onPhoneChange,
                        placeholder = "请输入手机号",
                        keyboardType = KeyboardType.Phone,
                        maxLength = 11,
                    )
                    Spacer(Modifier.height(10.dp))
                    // The trailing lambda adds the send-code control inside the code field.
                    YpTextField(
                        value = state.smsCode,
                        onValueChange = viewModel::onCodeChange,
                        placeholder = "请输入验证码",
                        keyboardType = KeyboardType.Number,
                        maxLength = 6,
                    ) {
                        // A code can be requested only when no send is in progress and the
                        // countdown has reached zero.
                        val smsEnabled = !state.smsSending && state.smsCountdown == 0
                        // Sending has priority over the countdown. For example, with smsSending
                        // false and smsCountdown 42, the label reads "42s" in gray and the control
                        // is disabled until the countdown reaches 0.
                        val smsLabel = when {
                            state.smsSending -> "发送中…"
                            state.smsCountdown > 0 -> "${state.smsCountdown}s"
                            else -> "获取验证码"
                        }
                        Text(
                            text = smsLabel,
                            color = if (smsEnabled) Tokens.Colors.green else Tokens.Colors.gray,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                            modifier = Modifier
                                    .clip(RoundedCornerShape(10.dp))
                                    .clickable(enabled = smsEnabled, onClick = viewModel::sendSms)
                                    .padding(horizontal = 10.dp, vertical = 8.dp),
                        )
                    }
                    // While loading, the label changes and the whole button, shadow included, is
                    // drawn at 72% alpha. Whether clicks are blocked depends on PrimaryButton's
                    // handling of loading.
                    PrimaryButton(
                        text = if (state.loading) "登录中..." else "手机号登录",
                        onClick = viewModel::login,
                        loading = state.loading,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .padding(top = 18.dp)
                            .cssShadow(Color(0x4D1E7F4F), 8.dp, 20.dp, Tokens.Radius.button)
                            .graphicsLayer { alpha = if (state.loading) 0.72f else 1f },
                    )
                    // The WeChat row is disabled while state.loading is true, so it cannot be
                    // started while a phone login is running. Clip, background and border share
                    // the button radius so the edges line up.
                    Row(
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .fillMaxWidth()
                            .heightIn(min = Tokens.Size.buttonHeight)
                            .clip(RoundedCornerShape(Tokens.Radius.button))
                            .background(Color.White)
                            .border(1.dp, Tokens.Colors.line, RoundedCornerShape(Tokens.Radius.button))
                            .pressClickable(enabled = !state.loading, onClick = viewModel::loginWithWechat),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.mp_wechat_white),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(Tokens.Colors.green),
                            modifier = Modifier.size(22.dp),
                        )
                        Spacer(Modifier.width(9.dp))
                        Text(
                            text = "微信一键登录",
                            color = Tokens.Colors.ink,
                            fontSize = Tokens.Type.button,
                            fontWeight = Tokens.Type.buttonWeight,
                        )
                    }
                    // The remembered interaction source together with indication = null removes
                    // the ripple, so the text acts as a plain link.
                    Text(
                        text = "暂不登录，继续浏览",
                        color = LoginGray,
                        fontSize = 15.sp,
                        fontWeight = FontWeight(600),
                        lineHeight = (15 * 1.5).sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .fillMaxWidth()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = viewModel::continueAsGuest,
                            ),
                    )
                    // translationX moves only the drawn pixels, so layout is unchanged. The dp
                    // value becomes pixels through density; at density 3, an offset of 6 gives
                    // 18px.
                    Row(
                        modifier = Modifier
                            .padding(top = 17.dp)
                            .fillMaxWidth()
                            .graphicsLayer {
                                translationX = with(density) { shakeOffset.dp.toPx() }
                            }
                            .padding(horizontal = 2.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The clickable is appended to the padded modifier, so the 3dp top padding
                        // is part of the tap area. Tapping the circle calls the same toggleConsent
                        // as tapping the plain text.
                        ConsentCircle(
                            checked = state.accepted,
                            modifier = Modifier
                                    .padding(top = 3.dp)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = viewModel::toggleConsent,
                                    ),
                        )
                        Spacer(Modifier.width(9.dp))
                        // Link taps pass the annotation value, "agreement" or "privacy", to
                        // Routes.legal and navigate without reLaunch.
                        ConsentCopy(
                            onToggle = viewModel::toggleConsent,
                            onOpen = { onNavigate(Routes.legal(it), false) },
                            modifier = Modifier.weight(1f),
                        )
                    }
                    // Shown only while the view model reports a policy load failure; the reload
                    // link calls loadPolicy again.
                    if (state.policyError) {
                        Row(
                            modifier = Modifier
                                    .padding(top = 9.dp)
                                    .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text(
                                text = "协议加载失败",
                                color = LoginErrorRed,
                                fontSize = 13.sp,
                                lineHeight = (13 * 1.5).sp,
                            )
                            Text(
                                text = "重新加载",
                                color = Tokens.Colors.green,
                                fontSize = 13.sp,
                                fontWeight = FontWeight(600),
                                lineHeight = (13 * 1.5).sp,
                                modifier = Modifier
                                        .padding(start = 9.dp)
                                        .clickable(onClick = viewModel::loadPolicy),
                            )
                        }
                    }
                }
            }
            // Declared last in the box, so it draws above the content and receives touches first.
            // It is 44dp square so the small icon has a full touch target.
            Box(
                modifier = Modifier
                    .statusBarsPadding()
                    .size(44.dp)
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                // The 3dp offset shifts the icon toward the center of its 44dp box.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBackIos,
                    contentDescription = "返回",
                    tint = LoginInk,
                    modifier = Modifier
                            .size(20.dp)
                            .offset(x = 3.dp),
                )
            }
        }
    }
}

/**
 * Draws the 19dp consent checkbox. When checked it is a filled green circle with a white check;
 * otherwise it is transparent with a light gray ring. It has no click handling of its own: the
 * caller's modifier comes first, so the caller decides the tap area.
 */
@Composable
private fun ConsentCircle(
    checked: Boolean,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(19.dp)
            .clip(CircleShape)
            .background(if (checked) Tokens.Colors.green else Color.Transparent)
            .border(
                width = 1.5.dp,
                color = if (checked) Tokens.Colors.green else Tokens.Colors.grayLight,
                shape = CircleShape,
            ),
    ) {
        if (checked) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The check points are fractions of the canvas, so the mark scales with the
                // circle. At density 3 the 19dp box is 57px, and the first stroke runs from (15.4,
                // 28.5) to (25.1, 37.6).
                val stroke = 2.5.dp.toPx()
                drawLine(
                    color = Color.White,
                    start = Offset(size.width * 0.27f, size.height * 0.50f),
                    end = Offset(size.width * 0.44f, size.height * 0.66f),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round,
                )
                // This stroke starts where the first one ends, at (25.1, 37.6) for 57px, and rises
                // to (42.2, 20.5). Round caps hide the joint.
                drawLine(
                    color = Color.White,
                    start = Offset(size.width * 0.44f, size.height * 0.66f),
                    end = Offset(size.width * 0.74f, size.height * 0.36f),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round,
                )
            }
        }
    }
}

/**
 * Renders the consent sentence. Its two link spans carry "doc" annotations, and taps outside them
 * fall back to toggling consent.
 */
@Composable
private fun ConsentCopy(
    onToggle: () -> Unit,
    onOpen: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val annotated = buildAnnotatedString {
        append("我已阅读并同意")
        // The annotation value is what onOpen receives; only text between push and pop is covered.
        pushStringAnnotation(tag = "doc", annotation = "agreement")
        withStyle(SpanStyle(color = Tokens.Colors.green, fontWeight = FontWeight(600))) {
            append("《用户协议》")
        }
        // Without pop, the annotation would extend over "与" and the rest of the sentence, and
        // those taps would open the agreement.
        pop()
        append("与")
        pushStringAnnotation(tag = "doc", annotation = "privacy")
        withStyle(SpanStyle(color = Tokens.Colors.green, fontWeight = FontWeight(600))) {
            append("《隐私政策》")
        }
        pop()
        append("，同意「一起爬」依据协议为我提供爬楼激励服务。")
    }

    // ClickableText is deprecated, and the suppression silences the warning. onClick uses
    // getStringAnnotations with start and end both equal to the tapped offset, which returns
    // annotations covering that character; the first one's item goes to onOpen. The elvis runs
    // onToggle only when no annotation is found, because onOpen returns Unit, so let is never null
    // after a link tap.
    @Suppress("DEPRECATION")
    ClickableText(
        text = annotated,
        style = TextStyle(
            color = LoginGray,
            fontSize = 13.5.sp,
            lineHeight = (13.5 * 1.65).sp,
        ),
        modifier = modifier,
        onClick = { offset ->
            annotated.getStringAnnotations("doc", offset, offset)
                .firstOrNull()
                ?.let { onOpen(it.item) }
                ?: onToggle()
        },
    )
}
