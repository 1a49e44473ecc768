package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * 扫码结果，除 result 外均为可空字段，缺失时取默认值。
 */
@Serializable
data class ScanResult(
    val result: String = "",
    val message: String? = null,
    @Serializable(SafeLongSerializer::class) val checkpointId: Long? = null,
    val checkpointCode: String? = null,
    val riskTier: String? = null,
    @Serializable(SafeLongSerializer::class) val instanceId: Long? = null,
    val currentLevelName: String? = null,
    @Serializable(SafeDoubleSerializer::class) val cumulativeScoreLevels: Double? = null,
    @Serializable(SafeDoubleSerializer::class) val cumulativePoints: Double? = null,
    val stairStatus: String? = null,
    val stairGuidanceText: String? = null,
    val stairOpenTime: String? = null,
    val stairCloseTime: String? = null
)
