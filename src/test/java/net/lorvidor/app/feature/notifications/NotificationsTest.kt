/*
 * Checks NotificationsViewModel for a guest and then for a signed-in user: the inbox order,
 * reading a single message, reading all, and a markAllRead with nothing unread.
 */
package net.lorvidor.app.feature.notifications

import kotlinx.coroutines.runBlocking
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @Test
    fun aGuestSeesNoneAndAUserReadsOneThenAll() {
        val app = TestApp()
        val guest = NotificationsViewModel(app.users, app.session)
        guest.load()
        // The guest state is asserted right after load without waiting, so the guest case must
        // settle before load returns.
        assertFalse(guest.state.value.loading)
        assertTrue(guest.state.value.messages.isEmpty())

        runBlocking { app.signIn("13900150001") }
        val inbox = NotificationsViewModel(app.users, app.session)
        inbox.load()
        waitFor { !inbox.state.value.loading }
        // Messages arrive newest first, and all three start unread.
        assertEquals(listOf("n-3", "n-2", "n-1"), inbox.state.value.messages.map { it.notification.id })
        assertEquals(3, inbox.state.value.unreadCount)

        inbox.open("n-2")
        waitFor { inbox.state.value.unreadCount == 2 }
        // Only n-2 flips to read. The flags follow list order, and the server-side count agrees at
        // 2.
        assertEquals(listOf(true, false, true), inbox.state.value.messages.map { it.unread })
        assertEquals(2, runBlocking { app.users.unreadCount() })

        inbox.markAllRead()
        waitFor { inbox.state.value.unreadCount == 0 }
        assertEquals(0, runBlocking { app.users.unreadCount() })
        // With none unread it makes no call: signed out, a call would fail and set the error.
        app.session.logout()
        inbox.markAllRead()
        // There is no state change to wait for, so the test waits a fixed 500 ms in which an error
        // would have shown.
        val settled = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > settled }
        assertEquals("", inbox.state.value.error)
    }
}
