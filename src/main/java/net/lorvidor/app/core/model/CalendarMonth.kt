package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

// 单月日历及统计
@Serializable
data class CalendarMonth(
    @Serializable(with = SafeLongSerializer::class)
    val year: Long = 0,
    @Serializable(with = SafeLongSerializer::class)
    val monthNumber: Long = 0,
    @Serializable(with = SafeLongSerializer::class)
    val firstWeekday: Long = 1,
    val days: List<CalendarDay> = emptyList(),
    @Serializable(with = SafeDoubleSerializer::class)
    val currentStreak: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class)
    val activeDays: Double = 0.0,
    @Serializable(with = SafeDoubleSerializer::class)
    val totalLevels: Double = 0.0,
)
