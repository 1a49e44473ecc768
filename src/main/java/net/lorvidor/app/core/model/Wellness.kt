package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/** 健康板块聚合数据：两项同意状态 + 各子模块数据（均可缺省） */
@Serializable
data class Wellness(
    @Serializable(with = SafeBooleanSerializer::class)
    val riskConsented: Boolean = false,
    @Serializable(with = SafeBooleanSerializer::class)
    val bodyDataConsented: Boolean = false,
    val profile: WellnessProfile? = null,
    val dailyGoal: DailyGoal? = null,
    val home: WellnessHome? = null,
    val monthly: SavedAmount? = null,
    val lifetime: Lifetime? = null,
    val pricing: Pricing? = null,
    val savingDisplay: SavingDisplay? = null,
    val taskResult: TaskResult? = null,
)
