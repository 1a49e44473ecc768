/*
 * Checks the ranking view model against two users who both climbed from checkpoint 201 to
 * different floors. Each user signs in on one TestApp, starts a climb and scans one checkpoint
 * token, and the last sign-in decides which row is marked as self. The same view model then loads
 * the today tab and switches to the week tab. Each time, the self row's rank and its level gap to
 * the first row must match the state's summary fields.
 */
package net.lorvidor.app.feature.ranking

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RankingTest {
    /** Signs [phone] in and climbs checkpoint 201 (1F) to the one whose entry token is [to]. */
    private fun climb(app: TestApp, phone: String, to: String) = runBlocking {
        app.signIn(phone)
        app.wellness.acceptRisk()
        // The second argument is a per-phone key, so each user's start and scan calls get distinct
        // keys.
        val id = app.tasks.startInstance(201, "rank-$phone")
        app.tasks.scan(ScanRequest(id, to, 31.2355, 121.5035, 5.0, false, 0, 0.0, 0.0, 0.0), "rank-scan-$phone")
    }

    @Test
    fun todayAndWeekTabsShowMyRankAndTheGapToTheLeader() {
        val app = TestApp()
        climb(app, "13900140001", "cp-sj-b1-Pw4e") // 11 levels
        climb(app, "13900140002", "cp-sj-b1-Kd9x") // 5 levels, signed in from here on
        val ranking = RankingViewModel(SavedStateHandle(mapOf("period" to "today")), app.tasks, app.session, app.urls)
        for (period in listOf("today", "week")) {
            // Only the first tab calls load(). The test relies on switchPeriod starting its own
            // load, because the loop then waits for loading to clear.
            if (period == "today") ranking.load() else ranking.switchPeriod(period)
            waitFor { !ranking.state.value.loading }
            val state = ranking.state.value
            assertEquals(period, state.period)
            val mine = state.items.single { it.isSelf }
            assertEquals(mine.row.rank.toInt(), state.myRank)
            assertEquals((state.items.first().row.scoreLevels - mine.row.scoreLevels).toInt(), state.leaderDifference)
            // 11 levels minus 5 levels gives 6, so the gap is at least 6 when the other user
            // leads; a higher leader only widens it.
            assertTrue(state.leaderDifference >= 6)
        }
    }
}
