/*
 * Checks PointsViewModel for a guest, who gets an error message, and then for an inviter whose
 * code a second user has bound. The account shows 200 available, and the ledger holds that single
 * +200 entry.
 */
package net.lorvidor.app.feature.points

import kotlinx.coroutines.runBlocking
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PointsTest {
    @Test
    fun aGuestSeesTheMessageAndAUserTheAccountWithItsLedger() {
        val app = TestApp()
        // This view model is built before anyone signs in.
        val guest = PointsViewModel(app.points)
        guest.refresh()
        waitFor { !guest.state.value.loading }
        assertEquals("请先登录，或检查楼豆服务是否已启动", guest.state.value.error)

        // The inviter earns points when a friend binds its code.
        runBlocking {
            app.signIn("13900130001")
            val code = app.users.invitation().inviteCode!!
            app.signIn("13900130002")
            app.users.bindInvitation(code)
            // The inviter signs back in last, so the second view model reads the inviter's
            // account.
            app.signIn("13900130001")
        }
        val points = PointsViewModel(app.points)
        points.refresh()
        waitFor { !points.state.value.loading }
        assertEquals("", points.state.value.error)
        assertEquals(200.0, points.state.value.account!!.availableBalance, 0.0)
        assertEquals(listOf("+200"), points.state.value.ledger.map { it.amountText })
        assertEquals("楼豆有效期以各批次明细为准", points.state.value.expiryLabel)
    }
}
