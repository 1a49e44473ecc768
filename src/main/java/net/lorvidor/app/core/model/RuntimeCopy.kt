/*
 * Holds display text, agreement links and contact phone numbers as one serializable value, with
 * defaults on every field.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * When decoded, any field absent from the input takes its default: empty text, except the app name
 * and share title.
 */
@Serializable
data class RuntimeCopy(
    val appName: String = "场景任务平台",
    val homeSlogan: String = "",
    val userAgreementUrl: String = "",
    val privacyPolicyUrl: String = "",
    val riskNoticeTitle: String = "",
    val riskNoticeVersion: String = "",
    val riskNoticeContent: String = "",
    val servicePhone: String = "",
    val participantServicePhone: String = "",
    val merchantServicePhone: String = "",
    val propertyServicePhone: String = "",
    val merchantAccountManagerPhone: String = "",
    val propertySupportPhone: String = "",
    val aboutUs: String = "",
    val shareTitle: String = "一起完成今天的任务",
    val shareDescription: String = "",
)
