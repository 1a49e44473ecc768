package net.lorvidor.app

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.feature.launch.LaunchPhase
import net.lorvidor.app.feature.launch.LaunchViewModel
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): LaunchViewModel {
        Screen.track()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return ViewModelProvider(activity)[LaunchViewModel::class.java]
    }

    @Test
    fun startsThroughSplashAndSkeletonToHomeWithTabBar() {
        TestApp()
        val launch = start()
        val phases = mutableListOf(launch.phase.value)
        waitFor { launch.phase.value.also { if (it != phases.last()) phases += it } == LaunchPhase.READY }
        assertEquals(listOf(LaunchPhase.SPLASH, LaunchPhase.SKELETON, LaunchPhase.READY), phases)
        waitFor { Screen.texts().containsAll(listOf("首页", "商城", "我的")) }
    }

    @Test
    fun entryLinkRelaunchesHomeWithTheLoginPromptForAGuest() {
        val app = TestApp()
        start(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brand.example/s/$TOKEN?inviteCode=ab12")))
        waitFor { Screen.texts().containsAll(listOf("登录后开始爬楼", "首页", "商城", "我的")) }
        assertEquals(TOKEN, app.pendingEntries.current()!!.token)
        assertEquals("AB12", app.store.getString("nova_pending_invite_code"))
    }

    @Test
    fun entryLinkWaitsForTheSessionThenOpensTheScanRouteForASignedInUser() {
        val app = TestApp()
        val ttl = app.stub.accessTtlSeconds
        app.stub.accessTtlSeconds = 1 // restoring the session then needs a refresh over the network
        runBlocking { app.signIn("13900003333") }
        app.stub.accessTtlSeconds = ttl
        val launch = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brand.example/s/$TOKEN")))
        assertFalse(launch.sessionReady.value)
        assertNull(app.pendingEntries.current())
        waitFor { Screen.texts().any { it.startsWith("扫码 / 碰一碰") } }
        assertEquals(TOKEN, app.pendingEntries.current()!!.token)
    }

    companion object {
        const val TOKEN = "cp-sj-b1-7Qm2"
    }
}
