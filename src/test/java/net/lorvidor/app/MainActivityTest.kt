package net.lorvidor.app

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.feature.launch.LaunchPhase
import net.lorvidor.app.feature.launch.LaunchViewModel
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var launch: LaunchViewModel

    /** Creates MainActivity as Android does for [intent]; [show] then starts, resumes and shows it. */
    private fun create(intent: Intent = Intent(Intent.ACTION_MAIN)): ActivityController<MainActivity> {
        Screen.track()
        return Robolectric.buildActivity(MainActivity::class.java, intent).create().also {
            launch = ViewModelProvider(it.get())[LaunchViewModel::class.java]
        }
    }

    private fun ActivityController<MainActivity>.show() = start().resume().visible().also { Ui.layOutEveryFrame() }

    @Test
    fun startsFromSplashToHomeWithTabBar() {
        TestApp()
        val activity = create()
        val phases = mutableListOf<LaunchPhase>()
        launch.viewModelScope.launch { launch.phase.collect { phases += it } }
        activity.show()
        waitFor { launch.phase.value == LaunchPhase.READY }
        // Phases only move forward. LaunchViewModel times the launch on the wall clock, so on a slow
        // machine READY can come before SPLASH_MS and SKELETON is skipped.
        assertEquals(LaunchPhase.entries.filter { it in phases }, phases)
        Ui.see("首页", "商城", "我的")
    }

    @Test
    fun entryLinkRelaunchesHomeWithTheLoginPromptForAGuest() {
        val app = TestApp()
        create(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brand.example/s/$TOKEN?inviteCode=ab12"))).show()
        Ui.see("登录后开始爬楼", "首页", "商城", "我的")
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
        val activity = create(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brand.example/s/$TOKEN")))
        assertFalse(launch.sessionReady.value)
        assertNull(app.pendingEntries.current())
        activity.show()
        // The scan route's view model takes the entry and first asks for the exercise risk consent.
        Ui.see("运动风险告知", "同意并继续")
        assertEquals(TOKEN, app.pendingEntries.current()!!.token)
    }

    companion object {
        const val TOKEN = "cp-sj-b1-7Qm2"
    }
}
