/*
 * Tests HomeViewModel against the repositories of a TestApp, and tests the home screen through
 * Ui.start. Each test method gets a fresh instance, so each test has its own app and its own
 * events list. home() wires a view model to that app and starts collecting its events into the
 * list, so tests can assert on toasts and login prompts in order. climb() sets up a task instance
 * before the view model loads, and onShow is called again whenever a test needs the view model to
 * see changed data.
 */
package net.lorvidor.app.feature.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.core.config.RuntimeConfigRepository
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = TestApp()
    /**
     * Events from every view model built by home() land here. Tests clear the list, read its last
     * entry or count it.
     */
    private val events = mutableListOf<HomeEvent>()

    /**
     * The collector runs in viewModelScope, so it lives as long as the view model and catches
     * every event emitted after construction.
     */
    private fun home() = HomeViewModel(
        app.session, app.points, app.tasks, app.wellness, app.users, app.benefits, app.store, app.urls,
        RuntimeConfigRepository(app.api, app.store),
    ).also { it.viewModelScope.launch { it.events.collect { event -> events += event } } }

    /** Starts a climb at 1F; [toTop] also scans 12F: 11 levels, past the daily goal of 10, which ends the climb. */
    private fun climb(toTop: Boolean) = runBlocking {
        app.wellness.acceptRisk()
        // The second argument is start-true or start-false, so two climbs in one test never pass
        // the same value.
        val id = app.tasks.startInstance(201, "start-$toTop")
        // The scan tag embeds the new instance id, which makes it differ from one climb to the
        // next.
        if (toTop) app.tasks.scan(ScanRequest(id, "cp-sj-b1-Pw4e", 31.2355, 121.5035, 8.0, false, 0, 0.0, 0.0, 0.0), "scan-$id")
    }

    @Test
    fun guestHomeAsksToLogInAndTheLoginPageLetsTheGuestBackHome() {
        Ui.start().also { Ui.layOutEveryFrame() }
        Ui.tap("碰一碰 / 扫码 · 开始爬楼")
        Ui.see("登录后开始爬楼")
        Ui.tap("去登录")
        Ui.see("暂不登录，继续浏览")
        // The pending entry is stored just before leaving the login page, and the assertion at the
        // end shows that browsing on as a guest drops it.
        app.pendingEntries.ensure("cp-sj-b1-7Qm2", "qr")
        Ui.tap("暂不登录，继续浏览")
        // The wait covers both conditions, so the login page must be gone and not merely have the
        // home text behind it.
        waitFor { "碰一下，就开始爬楼" in Screen.texts() && "暂不登录，继续浏览" !in Screen.texts() }
        assertNull(app.pendingEntries.current())
    }

    @Test
    fun signedInHomeLoadsItsCardsAndRetriesAFailedRanking() {
        val session = runBlocking { app.signIn("13900008001") }
        // The first climb reaches 11 levels and ends. The second starts a new climb left at 1F,
        // which gives the home a currentTask.
        climb(toTop = true)
        climb(toTop = false)
        val home = home()
        home.onShow()
        waitFor {
            with(home.state.value) {
                account != null && currentTask != null && wellness != null && friendRows.isNotEmpty() &&
                    publishedActivities.isNotEmpty() && nearbyDecision != null
            }
        }
        with(home.state.value) {
            // 11 levels against a goal of 10 leave 0 remaining. The percent reads 100, not 110, so
            // it is capped.
            assertEquals(listOf(11, 10, 0, 100), listOf(todayLevels, goalLevels, remainingLevels, goalPercent))
            assertEquals(7, weekDays.size)
            assertTrue(friendRows.any { it.isSelf })
            assertEquals(22.0, account!!.availableBalance, 0.0)
        }

        // Clearing the session makes the ranking call fail. The same session object is saved back
        // before the retry, so only the retry's success is in question.
        app.session.clearSession()
        home.loadFriendRanking()
        waitFor { home.state.value.friendRankingError == "排名加载失败，点击重试" }
        app.auth.saveSession(session)
        home.loadFriendRanking() // the retry the friend card offers
        waitFor { home.state.value.friendRankingError.isEmpty() && home.state.value.friendRows.isNotEmpty() }
    }

    @Test
    fun signedInHomeCardsLeadToTheirPages() {
        runBlocking { app.signIn("13900008002") }
        val activity = Ui.start()
        // Each pair is the card text to tap and a text found only on the page it opens. Waiting
        // for that text to disappear after back ensures the next tap lands on home.
        for ((card, page) in listOf("/ 10 层" to "每日目标", "运动日历" to "← 左右滑动查看 →", "好友今日" to "好友")) {
            Ui.tap(card)
            waitFor { page in Screen.texts() }
            activity.onBackPressedDispatcher.onBackPressed()
            waitFor { page !in Screen.texts() }
        }
        Ui.tap("🧑")
        waitFor { "我的贡献" in Screen.texts() }
    }

    @Test
    fun dailyRewardIsRefusedBeforeTheGoalThenClaimed() {
        runBlocking { app.signIn("13900008003") }
        val home = home()
        home.onShow()
        waitFor { home.state.value.wellness != null }
        home.claimReward()
        // Events is empty before this call, so the first event is the refusal.
        waitFor { events.isNotEmpty() }
        assertEquals(HomeEvent.Toast("Daily goal not reached yet"), events.last())
        climb(toTop = true)
        // After climbing to 11 levels the same call is accepted. The check uses events.last()
        // because the refusal stays in the list.
        home.claimReward()
        waitFor { events.last() == HomeEvent.Toast("+10 楼豆") }
    }

    @Test
    fun pendingInviteIsBoundOnShowByItsKindAndRemovedEitherWay() {
        // The invite code belongs to a different user from the one signed in for the rest of the
        // test.
        val inviterCode = runBlocking { app.signIn("13900008004"); app.users.invitation().inviteCode!! }
        runBlocking { app.signIn("13900008005") }
        val home = home()
        // Each call stores the code under the pending-invite key and calls onShow. It then waits
        // until the key has been removed and exactly the expected number of toasts has arrived.
        fun show(code: String, toasts: Int): List<HomeEvent> {
            events.clear()
            app.store.putString("nova_pending_invite_code", code)
            home.onShow()
            waitFor { app.store.getString("nova_pending_invite_code") == null && events.size == toasts }
            return events.toList()
        }
        // The RV- code yields two toasts: one for joining as verifier, then the binding one.
        assertEquals(listOf(HomeEvent.Toast("已加入核销员"), HomeEvent.Toast("邀请关系已绑定")), show("RV-CAFE01", 2))
        assertEquals(listOf(HomeEvent.Toast("邀请关系已绑定")), show(inviterCode, 1))
        assertNotNull(runBlocking { app.users.invitation() }.boundInvitation)
        // Binding the same code again is refused with a toast, yet the key is still removed.
        assertEquals(listOf(HomeEvent.Toast("An invitation is already bound")), show(inviterCode, 1))
    }

    @Test
    fun startClimbingAsksAGuestToLogInElseOpensTheTaskOrTheScanner() {
        val home = home()
        val taken = mutableListOf<String>()
        home.onShow()
        // The user is a guest, so the action emits a LoginPrompt and neither lambda is called.
        home.primaryAction({ taken += "task" }, { taken += "scan" })
        waitFor { events.lastOrNull() is HomeEvent.LoginPrompt }
        assertEquals("登录后开始爬楼", (events.last() as HomeEvent.LoginPrompt).title)

        runBlocking { app.signIn("13900008006") }
        home.onShow()
        waitFor { home.state.value.loggedIn && home.state.value.wellness != null }
        // Signed in with no current task, this call opens the scanner.
        home.primaryAction({ taken += "task" }, { taken += "scan" })
        climb(toTop = false)
        home.onShow()
        waitFor { home.state.value.currentTask != null }
        // onShow has reloaded the started climb, so this call opens the task. Together the calls
        // give scan then task.
        home.primaryAction({ taken += "task" }, { taken += "scan" })
        assertEquals(listOf("scan", "task"), taken)
    }
}
