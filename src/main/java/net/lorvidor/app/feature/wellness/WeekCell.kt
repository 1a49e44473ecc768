package net.lorvidor.app.feature.wellness

import net.lorvidor.app.core.model.CalendarDay

/** 周视图中的一天：日期、星期序号与日号文本。 */
internal data class WeekCell(val day: CalendarDay, val weekdayIndex: Int, val dayNumber: String)
