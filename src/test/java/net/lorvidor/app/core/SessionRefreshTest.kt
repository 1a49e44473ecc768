package net.lorvidor.app.core

import kotlinx.coroutines.runBlocking
import net.lorvidor.app.testing.TestApp
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionRefreshTest {
    private val app = TestApp()

    @After
    fun resetTtl() { app.stub.accessTtlSeconds = 15 * 60L }

    @Test
    fun restoreRefreshesAnExpiredAccessTokenAndARefusedRefreshClearsTheSession() = runBlocking {
        app.stub.accessTtlSeconds = 0
        val first = app.signIn("13800000011")
        app.stub.accessTtlSeconds = 15 * 60L
        assertFalse(app.session.hasValidSession())
        assertTrue(app.auth.restoreSession())
        assertTrue(app.session.hasValidSession())
        assertNotEquals(first.accessToken, app.session.accessToken)

        // The refresh rotated first.refreshToken out, so the backend now refuses it.
        app.session.saveSession(first)
        assertFalse(app.auth.restoreSession())
        assertNull(app.session.refreshToken)
        assertNull(app.session.state.value.user)
    }

    @Test
    fun a401IsRefreshedAndReplayed() = runBlocking {
        val signedIn = app.signIn("13800000012")
        // Unexpired to the app, refused by the backend: the signature no longer matches.
        val refused = signedIn.accessToken.substringBeforeLast('.') + ".x"
        app.session.saveSession(signedIn.copy(accessToken = refused))
        app.points.account()
        assertTrue(app.session.hasValidSession())
        assertNotEquals(refused, app.session.accessToken)
    }
}
