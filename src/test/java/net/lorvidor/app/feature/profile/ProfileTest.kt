/*
 * The two internal helpers start the app laid out and check that a profile link opens its page and
 * that back returns. ProfileTest uses them for the guest prompt and for the link walk, which ends
 * in a portal switch and logout. Its other tests build ProfileViewModel and PortalViewModel
 * directly with profile() or the constructor. They collect events in viewModelScope and assert on
 * state and on toasts in order.
 */
package net.lorvidor.app.feature.profile

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.MainActivity
import net.lorvidor.app.core.portal.Portal
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app (Ui.start) with its Compose roots laid out on every main-looper turn. */
internal fun startLaidOut(): MainActivity = Ui.start().also { Ui.layOutEveryFrame() }

/** Taps [link], waits until [page] shows instead of [home], then goes back to [home]. */
internal fun MainActivity.opens(link: String, page: String, home: String) {
    Ui.tap(link)
    // Both conditions must hold, so the page has replaced home before back is pressed.
    waitFor { Screen.texts().let { page in it && home !in it } }
    onBackPressedDispatcher.onBackPressed()
    // Seeing home again confirms that back popped the page.
    Ui.see(home)
}

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private fun profile(app: TestApp) = ProfileViewModel(
        app.session, app.auth, app.points, app.benefits, app.wellness, app.users, app.portals, app.store, app.urls,
    )

    @Test
    fun aGuestGetsTheLoginPrompt() {
        TestApp()
        startLaidOut()
        Ui.tap("我的")
        Ui.see("未登录")
        Ui.tap("登录 / 注册")
        Ui.see("请先登录")
        Ui.tap("去登录")
        Ui.see("🚀 体验模式 — 直接开爬不需登录")
    }

    @Test
    fun signedInItShowsTheSummaryInviteCodeAndContribution() {
        val app = TestApp()
        // The inviter ends with 200 points from the binding minus the 30-point coupon, which is
        // the 170 asserted below.
        val code = runBlocking {
            app.signIn("13900160001")
            app.users.invitation().inviteCode!!.also {
                app.signIn("13900160002")
                app.users.bindInvitation(it) // 200 points to the inviter
                app.signIn("13900160001")
                app.benefits.redeem(104) // a 30-point coupon
            }
        }
        val vm = profile(app)
        vm.onShow()
        waitFor { vm.state.value.account != null && vm.state.value.invitation != null && vm.state.value.contribution != null }
        val state = vm.state.value
        assertEquals(170.0, state.account!!.availableBalance, 0.0)
        // The single coupon is the one redeemed above.
        assertEquals(listOf(1, 3, 0), listOf(state.couponCount, state.notificationCount, state.badgeCount))
        assertEquals(code, state.invitation!!.inviteCode)
    }

    @Test
    fun eachLinkOpensItsPageAndPortalLogoutRelaunchesLogin() {
        val app = TestApp()
        runBlocking {
            app.signIn("13900160003")
            app.benefits.acceptVerifierInvitation("RV-CAFE01") // a second portal: 核销员
            // The session is refreshed after the verifier role is accepted and before the UI
            // starts, so the portal switcher later lists 核销员.
            app.auth.refreshSession()
        }
        val activity = startLaidOut()
        Ui.tap("我的")
        // The expected ID text is read from the session's user, not hard-coded.
        Ui.see("爬楼的人", "ID ${app.session.getUser()!!.resolvedIdText}", "我的邀请码", "我的贡献")
        val home = "我的邀请码"
        activity.opens("我的券包", "我的券包", home)
        activity.opens("消息通知", "消息中心", home)
        activity.opens("排行榜", "今日排行", home)
        activity.opens("爬楼日历", "运动日历", home)
        activity.opens("我的爬楼目标", "每天爬多少层？", home)
        activity.opens("设置", "个性化推荐", home)
        Ui.tap("我的楼豆")
        Ui.see("当前楼豆")
        Ui.tap("去商城兑换")
        Ui.see("综合积分商城")
        Ui.tap("我的") // the tab comes back with its stack: the points page, then the profile
        Ui.see("当前楼豆")
        // Back from the points page returns to the profile, where 切换身份 is.
        activity.onBackPressedDispatcher.onBackPressed()
        Ui.tap("切换身份")
        Ui.see("核销员")
        Ui.tap("退出登录")
        Ui.tap("确定")
        // After logout is confirmed, the login page shows and the session is gone.
        Ui.see("🚀 体验模式 — 直接开爬不需登录")
        assertFalse(app.session.isLoggedIn())
    }

    @Test
    fun manualInviteBindRefusesAnEmptyCodeAndSendsItTrimmedAndUpperCased() {
        val app = TestApp()
        val code = runBlocking { app.signIn("13900160004"); app.users.invitation().inviteCode!!.also { app.signIn("13900160005") } }
        val vm = profile(app)
        val events = mutableListOf<ProfileEvent>()
        vm.viewModelScope.launch { vm.events.collect { events += it } }
        // A blank input makes bindInviteCode answer with the 请输入邀请码 toast, which is the first
        // expected event.
        vm.onInviteInput("  ")
        vm.bindInviteCode()
        vm.onInviteInput(" ${code.lowercase()} ")
        // The input is stored trimmed and upper-cased, so " code-in-lowercase " becomes the code
        // itself, right after onInviteInput.
        assertEquals(code, vm.state.value.inviteInput)
        vm.bindInviteCode()
        waitFor { events.size == 2 }
        vm.onInviteInput(code)
        // A second bind with the same code is refused as already bound, which makes the third
        // event.
        vm.bindInviteCode()
        waitFor { events.size == 3 }
        val answers = listOf("请输入邀请码", "邀请关系已绑定", "An invitation is already bound")
        assertEquals(answers.map { ProfileEvent.Toast(it) }, events)
    }

    @Test
    fun portalListsThePortalsSelectsOnlyTheParticipantOneAndLogsOut() {
        val app = TestApp()
        runBlocking { app.signIn("13900160006"); app.benefits.acceptVerifierInvitation("RV-CAFE01") }
        val portal = PortalViewModel(app.session, app.auth, app.portals)
        val events = mutableListOf<PortalEvent>()
        portal.viewModelScope.launch { portal.events.collect { events += it } }
        // Three portals appear once the first refresh brings in the accepted verifier role.
        waitFor { portal.state.value.portals.size == 3 } // its first refresh brings the new role
        assertEquals(listOf(Portal.PARTICIPANT, Portal.MERCHANT, Portal.VERIFIER), portal.state.value.portals)
        // Choosing VERIFIER only emits a toast, while choosing PARTICIPANT emits Home, as the
        // event list below shows.
        portal.choose(Portal.VERIFIER)
        portal.choose(Portal.PARTICIPANT)
        portal.askLogout()
        assertTrue(portal.state.value.confirmLogout)
        portal.logout()
        assertFalse(portal.state.value.confirmLogout) // the dialog closes as logout starts
        waitFor { PortalEvent.LoggedOut in events }
        // The order is the VERIFIER toast, Home from PARTICIPANT, then LoggedOut.
        assertEquals(listOf(PortalEvent.Toast("请在微信小程序使用工作台"), PortalEvent.Home, PortalEvent.LoggedOut), events)
        assertFalse(app.session.isLoggedIn())
    }
}
