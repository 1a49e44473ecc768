package net.lorvidor.app.feature.auth

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.lorvidor.app.feature.points.PointsViewModel
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {
    @Test
    fun logsInBySmsThenLoadsThePointsAccount() {
        val app = TestApp()
        val login = LoginViewModel(app.auth, app.session, app.pendingEntries, app.entries, app.portals, app.environment)
        val events = mutableListOf<LoginEvent>()
        login.viewModelScope.launch { login.events.collect { events += it } }
        waitFor { !login.state.value.policyLoading }
        val phone = "13900001111"
        login.toggleConsent()
        login.onPhoneChange(phone)
        login.sendSms()
        waitFor { login.state.value.smsCountdown > 0 }
        val code = app.stub.lastSmsCode(phone)!!

        login.onCodeChange(if (code == "123456") "654321" else "123456")
        login.login()
        waitFor { events.size > 1 && !login.state.value.loading }
        assertFalse(app.session.isLoggedIn())
        assertEquals(LoginEvent.Toast("验证码错误或已过期"), events.last())

        login.onCodeChange(code)
        login.login()
        waitFor { events.any { it is LoginEvent.Navigate } }
        assertTrue(app.session.isLoggedIn())

        val points = PointsViewModel(app.points)
        points.refresh()
        waitFor { !points.state.value.loading }
        assertEquals("", points.state.value.error)
        assertNotNull(points.state.value.account)
    }
}
