/*
 * Tests SettingsViewModel and AccountProfileViewModel directly, and the settings screens through
 * the full UI. The direct tests check four things: toggle writes reach SettingsPreferences and
 * gate SoundPlayer, clearing the cache removes the listed store keys without signing out, and
 * nickname and avatar saves emit messages in order and land on the session user. The UI test walks
 * every settings link from the profile tab. It ends with account cancellation, which voids the
 * invitation points earned earlier and returns to the guest home screen.
 */
package net.lorvidor.app.feature.settings

import android.os.VibratorManager
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.feature.profile.opens
import net.lorvidor.app.platform.sound.SoundPlayer
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.feature.profile.startLaidOut
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import net.lorvidor.stub.StubServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Each call builds a new view model over new preferences, all on the same application context.
     */
    private fun settings(app: TestApp) =
        SettingsViewModel(SettingsPreferences(RuntimeEnvironment.getApplication()), app.session, app.auth, app.environment, app.store)

    @Test
    fun theFourTogglesPersistAndSoundGatesTheSoundPlayer() {
        val app = TestApp()
        val context = RuntimeEnvironment.getApplication()
        val vm = settings(app)
        // Each setter returns a job. Waiting for all four keeps the read below from racing the
        // writes.
        val writes = listOf(vm.setSound(false), vm.setReminder(false), vm.setNotification(false), vm.setPersonalized(true))
        waitFor { writes.all { it.isCompleted } }
        // A fresh SettingsPreferences reads back the stored values, showing they persist beyond
        // the view model.
        val stored = runBlocking { SettingsPreferences(context).state.first() }
        assertEquals(SettingsState(soundEnabled = false, climbReminder = false, activityNotification = false, personalized = true), stored)

        // Sound gating is observed through the vibrator: with sound off, play must not vibrate,
        // and after sound is turned on the same call does.
        val vibrator = shadowOf(context.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        val sound = SoundPlayer(context, SettingsPreferences(context))
        runBlocking { sound.play("start") }
        assertFalse(vibrator.isVibrating)
        val on = vm.setSound(true)
        waitFor { on.isCompleted }
        runBlocking { sound.play("start") }
        assertTrue(vibrator.isVibrating)
    }

    @Test
    fun clearCacheRemovesTheListedKeysAndLogoutSignsOut() {
        val app = TestApp()
        runBlocking { app.signIn("13900170001") }
        val cached = listOf(
            "runtime_config_cache", "nova_consent_policy_cache", "nova_last_location", "benefitActiveCity",
            "nova_stair_guide_seen_31", "nova_traffic_ad_frequency:home",
        )
        // Every key gets a value first, so the null checks prove that clearCache removed it.
        cached.forEach { app.store.putString(it, "x") }
        val vm = settings(app)
        val events = mutableListOf<SettingsEvent>()
        vm.viewModelScope.launch { vm.events.collect { events += it } }
        vm.askClearCache()
        assertTrue(vm.state.value.confirmClearCache)
        // The test does not wait after clearCache, so the keys are already gone on the next line.
        // The session stays signed in.
        vm.clearCache()
        cached.forEach { assertNull(it, app.store.getString(it)) }
        assertTrue(app.session.isLoggedIn())

        vm.askLogout()
        assertTrue(vm.state.value.confirmLogout)
        vm.logout()
        waitFor { SettingsEvent.LoggedOut in events }
        // Events arrive in call order: the cache toast, the logout toast, then LoggedOut.
        assertEquals(listOf(SettingsEvent.Toast("缓存已清理"), SettingsEvent.Toast("已退出登录"), SettingsEvent.LoggedOut), events)
        assertFalse(app.session.isLoggedIn())
    }

    @Test
    fun accountProfileSavesATrimmedNicknameRefusesABlankOneAndUploadsTheAvatar() {
        val app = TestApp()
        runBlocking { app.signIn("13900170002") }
        val vm = AccountProfileViewModel(app.auth, app.session, app.urls)
        val events = mutableListOf<String>()
        vm.viewModelScope.launch { vm.events.collect { events += it } }
        // The blank nickname is refused with a prompt, and the padded one is saved trimmed, giving
        // two events.
        vm.saveNickname("   ")
        vm.saveNickname("  小楼  ")
        waitFor { events.size == 2 }
        assertEquals("小楼", app.session.getUser()!!.nickname)

        // The test later downloads the resolved avatar URL and compares it byte for byte with this
        // image.
        val image = StubServer.png(7)
        vm.uploadAvatar(image, "image/png")
        waitFor { events.size == 3 }
        assertEquals(listOf("请输入昵称", "保存成功", "头像已更新"), events)
        val avatar = app.urls.resolveAsset(app.session.getUser()!!.avatarUrl)!!
        val served = OkHttpClient().newCall(Request.Builder().url(avatar).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(image, served)
    }

    @Test
    fun theLinksOpenAndAccountCancelVoidsTheAccountThenRelaunchesLogin() {
        val app = TestApp()
        // There are three sign-ins. The inviter gets a code, a second user binds it, and the
        // inviter signs in again, so the account being cancelled holds the 200 points.
        runBlocking {
            app.signIn("13900170003")
            val code = app.users.invitation().inviteCode!!
            app.signIn("13900170004")
            app.users.bindInvitation(code) // 200 points to 13900170003
            app.signIn("13900170003")
        }
        val activity = startLaidOut()
        Ui.tap("我的")
        Ui.tap("设置")
        // This is the settings page text that each opens call expects to see again after leaving
        // the linked page.
        val home = "个性化推荐"
        activity.opens("个人资料", app.session.getUser()!!.resolvedIdText, home)
        activity.opens("我的爬楼目标", "每天爬多少层？", home)
        activity.opens("用户协议与隐私政策", "用户服务协议", home)
        activity.opens("隐私政策", "隐私政策", home)
        Ui.tap("运动风险告知声明")
        Ui.see("运动风险告知")
        // Opened from settings, the risk notice shows no text starting with the accept prefix.
        assertFalse("read-only", Screen.texts().any { it.startsWith("同意并") })
        activity.onBackPressedDispatcher.onBackPressed()
        Ui.tap("关于一起爬")
        waitFor { Screen.texts().any { it.startsWith("一起爬 v1.0.1") } }
        Ui.tap("确定")
        Ui.tap("隐私与数据")
        Ui.tap("清理缓存")
        Ui.see("缓存已清理")

        Ui.tap("账号注销")
        Ui.tap("我已阅读并同意上述后果，确认注销")
        Ui.tap("申请注销")
        Ui.tap("确认注销")
        // The message names the 200 points earned through the invitation above.
        Ui.see("账号已注销", "账号已注销，楼豆 200 个已作废。同一手机号再次登录将创建全新账号。")
        Ui.tap("完成")
        // The guest home screen appearing confirms that the app returned to the logged-out start.
        Ui.see("🚀 体验模式 — 直接开爬不需登录")
        assertFalse(app.session.isLoggedIn())
    }
}
