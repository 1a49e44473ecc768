/*
 * Immutable login screen state whose defaults describe a fresh screen: the policy is still
 * loading, consent is not accepted, the minimum age is 14, and phone, code and countdown are
 * empty.
 */
package net.lorvidor.app.feature.auth

data class LoginState(
    val accepted: Boolean = false,
    val loading: Boolean = false,
    val policyLoading: Boolean = true,
    val policyError: Boolean = false,
    val policyErrorDetail: String = "",
    val consentVersion: String = "",
    val minimumAge: Int = 14,
    val firstScanEntry: Boolean = false,
    val consentShake: Boolean = false,
    // 手机号登录
    val phone: String = "",
    val smsCode: String = "",
    val smsSending: Boolean = false,
    val smsCountdown: Int = 0,
    // 微信登录是否可用
    val wechatAvailable: Boolean = false,
)
