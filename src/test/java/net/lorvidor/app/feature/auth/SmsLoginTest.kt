package net.lorvidor.app.feature.auth

import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {
    @Test
    fun logsInBySmsOnTheLoginPageThenHomeLoadsItsSignedInCards() {
        val app = TestApp()
        Ui.start().also { Ui.layOutEveryFrame() }
        Ui.tap("今日奖励 · 10–50 楼豆") // the guest home's way to the login page
        Ui.press("我已阅读并同意") // the consent line toggles the consent
        val phone = "13900001111"
        Ui.type(phone)
        Ui.tap("获取验证码")
        waitFor { app.stub.lastSmsCode(phone) != null }
        val code = app.stub.lastSmsCode(phone)!!

        Ui.type(if (code == "123456") "654321" else "123456", field = 1)
        Ui.tap("手机号登录")
        Ui.see("验证码错误或已过期")

        Ui.type(code, field = 1)
        Ui.tap("手机号登录")
        // Home, relaunched as the only entry, loads the signed-in cards: the goal ring, the calendar and the friends.
        Ui.see("/ 10 层", "运动日历", "好友今日")
    }
}
