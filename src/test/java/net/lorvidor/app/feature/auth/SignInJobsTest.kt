package net.lorvidor.app.feature.auth

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import net.lorvidor.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    private val app = TestApp()
    private val events = mutableListOf<LoginEvent>()

    private fun login() = LoginViewModel(app.auth, app.session, app.pendingEntries, app.entries, app.portals, app.environment).also {
        it.viewModelScope.launch { it.events.collect { event -> events += event } }
        waitFor { !it.state.value.policyLoading }
    }

    @Test
    fun consentPolicyFallsBackToItsCacheElseOffersAReload() {
        assertEquals("2026-03", login().state.value.consentVersion)
        app.stub.stop()
        val offline = try {
            login().also { cached ->
                assertEquals("2026-03", cached.state.value.consentVersion)
                app.store.remove("nova_consent_policy_cache")
                cached.loadPolicy()
                waitFor { !cached.state.value.policyLoading }
            }
        } finally {
            StubServer.start()
        }
        assertTrue(offline.state.value.policyError)
        assertEquals("", offline.state.value.consentVersion)
        waitFor { events.lastOrNull() == LoginEvent.Toast("暂时无法获取协议版本") }
        offline.loadPolicy() // 重新加载
        waitFor { !offline.state.value.policyLoading }
        assertFalse(offline.state.value.policyError)
        assertEquals("2026-03", offline.state.value.consentVersion)
    }

    @Test
    fun wechatButtonOnlyToastsItsNotice() {
        val vm = login()
        vm.loginWithWechat()
        waitFor { events.lastOrNull() == LoginEvent.Toast("请先阅读并同意协议") }
        vm.toggleConsent()
        vm.loginWithWechat()
        waitFor { events.lastOrNull() == LoginEvent.Toast("微信登录即将开放，请先使用手机号登录") }
        assertFalse(app.session.isLoggedIn())
    }

    @Test
    fun demoModeOpensWithCode1234ThenClimbsRedeemsResetsAndReadsNfc() {
        val activity = Ui.start().also { Ui.layOutEveryFrame() }
        Ui.tap("今日奖励 · 10–50 楼豆") // the guest home's way to the login page
        Ui.tap("🚀 体验模式 — 直接开爬不需登录")
        Ui.see("进入演示")
        Ui.type("1111")
        Ui.tap("进入演示")
        Ui.see("验证码不正确，请输入 1234")
        Ui.type("1234")
        Ui.tap("进入演示")
        Ui.see("累计模拟爬楼：0 层")

        Ui.tap("测试20楼豆兑换1张测试体验券")
        Ui.see("测试楼豆不足，再模拟完成一次爬楼吧")
        Ui.tap("模拟完成10层")
        Ui.tap("模拟完成10层")
        Ui.tap("测试20楼豆兑换1张测试体验券")
        Ui.see("累计模拟爬楼：20 层", "测试体验券 × 1 · 不可核销")
        Ui.tap("重置演示记录")
        Ui.tap("重置")
        Ui.see("测试记录已重置", "累计模拟爬楼：0 层")

        activity.nfcRouter.dispatch("https://www.brand.example/n/cp-sj-b1-7Qm2") // as MainActivity passes on a read
        waitFor { Screen.texts().any { it.startsWith("已读取点位编号：cp-sj-b1-7Qm2") } }
    }
}
