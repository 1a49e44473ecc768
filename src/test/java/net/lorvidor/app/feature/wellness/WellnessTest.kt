/*
 * Tests the calendar, daily goal and risk consent view models over a TestApp. The calendar test
 * covers three steps: a guest load fails, a retry after sign-in succeeds, and month paging goes
 * back but stops at the current month. The goal test checks clamping, the high-intensity flag from
 * 20 levels, and the saved value. The risk test checks that confirm needs the box ticked and that
 * consent is recorded.
 */
package net.lorvidor.app.feature.wellness

import androidx.lifecycle.viewModelScope
import java.time.YearMonth
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.core.config.RuntimeConfigRepository
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WellnessTest {
    /**
     * Builds the expected title from the year and the month number.
     */
    private fun title(month: YearMonth) = "${month.year} 年 ${month.monthValue} 月"

    @Test
    fun calendarRetriesAFailureAndPagesBackButNotIntoTheFuture() {
        val app = TestApp()
        val calendar = CalendarViewModel(app.wellness) // a guest's load fails
        // No load is called here, so the view model loads on construction, and this wait sees the
        // guest failure.
        waitFor { !calendar.state.value.loading }
        assertTrue(calendar.state.value.error.isNotEmpty())
        runBlocking { app.signIn("13900120001") }
        calendar.loadMonth()
        waitFor { !calendar.state.value.loading }
        val now = YearMonth.now()
        assertEquals("", calendar.state.value.error)
        assertEquals(title(now), calendar.state.value.monthTitle)
        // The count of non-blank cells equals the number of days in the month.
        assertEquals(now.lengthOfMonth(), calendar.state.value.cells.count { !it.blank })

        // At the current month nextMonth does nothing, so loading never starts.
        calendar.nextMonth()
        assertFalse(calendar.state.value.loading)
        calendar.previousMonth()
        waitFor { !calendar.state.value.loading }
        assertEquals(title(now.minusMonths(1)), calendar.state.value.monthTitle)
        calendar.nextMonth()
        waitFor { !calendar.state.value.loading }
        assertEquals(title(now), calendar.state.value.monthTitle)
        assertFalse(calendar.state.value.canNext)
    }

    @Test
    fun dailyGoalStartsFromWellnessWarnsFromTwentyAndSaves() {
        val app = TestApp()
        runBlocking { app.signIn("13900120002"); app.wellness.saveDailyGoal(12) }
        val goal = DailyGoalViewModel(app.wellness)
        val events = mutableListOf<DailyGoalEvent>()
        goal.viewModelScope.launch { goal.events.collect { events += it } }
        waitFor { goal.state.value.levels == 12 }

        // 60 is clamped down to 50.
        goal.onGoalChange(60)
        assertEquals(50, goal.state.value.levels)
        goal.onGoalChange(19)
        assertFalse(goal.state.value.highIntensity)
        // 19 is still normal; 20 turns on the high-intensity warning.
        goal.onGoalChange(20)
        assertTrue(goal.state.value.highIntensity)
        goal.save()
        waitFor { DailyGoalEvent.Saved in events }
        assertEquals(listOf(DailyGoalEvent.Toast("目标已保存"), DailyGoalEvent.Saved), events)
        // The stored goal is 20, the last value set before save.
        assertEquals(20.0, runBlocking { app.wellness.wellness() }.dailyGoal!!.levels, 0.0)
    }

    @Test
    fun riskConsentShowsTheRuntimeCopyNeedsTheBoxTickedAndIsRecorded() {
        val app = TestApp()
        val config = RuntimeConfigRepository(app.api, app.store)
        runBlocking { config.initialize(); app.signIn("13900120003") }
        val risk = RiskViewModel(config, app.wellness, app.auth)
        val events = mutableListOf<RiskEvent>()
        risk.viewModelScope.launch { risk.events.collect { events += it } }
        assertEquals("运动风险声明", risk.state.value.title)

        // Confirming without ticking the box does not start saving.
        risk.confirm()
        assertFalse(risk.state.value.saving)
        risk.toggleAccepted()
        risk.confirm()
        waitFor { RiskEvent.Done in events }
        assertEquals(listOf(RiskEvent.Toast("已记录"), RiskEvent.Done), events)
        assertTrue(runBlocking { app.wellness.wellness() }.riskConsented)
    }
}
