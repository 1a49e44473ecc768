package net.lorvidor.app.feature.wellness

/** 风险页状态。 */
data class RiskState(
    val accepted: Boolean = false,
    val saving: Boolean = false,
    val title: String = "",
    val version: String = "",
    val content: String = "",
    /**
     * 风险页年龄门槛,取自同意策略 consentPolicy.minimumAge,缺省 14。
     */
    val minimumAge: Int = 14,
)
