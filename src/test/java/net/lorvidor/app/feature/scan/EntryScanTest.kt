/*
 * Drives ScanViewModel and ScanScreen through three ways of starting a climb: an entry link passed
 * in the saved state, a QR frame fed to a fake camera, and a token typed into the manual sheet.
 * Each test builds the view model from one shared TestApp with real location, motion, NFC and
 * sound helpers, then collects its events. onSite keeps the shadow location manager answering
 * requests until the expected state appears. Permissions are granted per test, and leaving
 * location ungranted is how the no-location refusal is reached.
 */
package net.lorvidor.app.feature.scan

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.feature.settings.SettingsPreferences
import net.lorvidor.app.platform.location.LocationProvider
import net.lorvidor.app.platform.motion.MotionCollector
import net.lorvidor.app.platform.nfc.NfcReader
import net.lorvidor.app.platform.nfc.NfcRouter
import net.lorvidor.app.platform.scanner.cameraFrameSource
import net.lorvidor.app.platform.sound.SoundPlayer
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.ToastController
import net.lorvidor.stub.device.QrCamera
import net.lorvidor.stub.device.ShadowFusedLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFusedLocation::class])
class EntryScanTest {
    private val context = RuntimeEnvironment.getApplication()
    private val app = TestApp()
    /**
     * This is the shadow of the system location manager; onSite pushes fixes through it.
     */
    private val gps = shadowOf(context.getSystemService(LocationManager::class.java))

    /**
     * The saved-state pairs become the view model's arguments, such as the token and its source.
     * With no pairs it acts as a plain scan page.
     */
    private fun scanViewModel(vararg args: Pair<String, String>) = ScanViewModel(
        SavedStateHandle(mapOf(*args)), app.tasks, app.wellness, app.session, app.portals, app.pendingEntries, app.store,
        LocationProvider(context, app.store), MotionCollector(context), NfcReader(), NfcRouter(app.entries),
        SoundPlayer(context, SettingsPreferences(context)),
    )

    /** Waits for [done] with the phone on site: every location request is answered. */
    private fun onSite(done: () -> Boolean) = waitFor {
        // A fresh fix stamped with the current time is simulated on every poll, so a request made
        // at any moment finds a recent location.
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.2355
            longitude = 121.5035
            accuracy = 8f
            time = System.currentTimeMillis()
        })
        done()
    }

    @Test
    fun entryLinkAsksForRiskConsentOnceThenStartsTheClimbAndOpensTheTask() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        runBlocking { app.signIn("13900901001") }
        val scan = scanViewModel("token" to "https://www.brand.example/s/$START", "source" to "entry")
        val events = mutableListOf<ScanEvent>()
        // Collecting in the view model's own scope keeps the event list filling for the whole
        // test.
        scan.viewModelScope.launch { scan.events.collect { events += it } }

        scan.onShow()
        waitFor { events.isNotEmpty() }
        // Without consent, the first show emits only the risk-page event, tagged with the entry
        // source.
        assertEquals(listOf(ScanEvent.OpenRisk("entry")), events)
        scan.onShow() // back from the notice without accepting it: no second trip
        waitFor { scan.state.value.entryError.isNotEmpty() }
        assertEquals("同意运动风险声明后才能开始爬楼", scan.state.value.entryError)
        assertEquals(1, events.size)

        runBlocking { app.wellness.acceptRisk() }
        // retryEntry runs the entry again now that consent is given; onSite then supplies the
        // location the start needs.
        scan.retryEntry()
        onSite { ScanEvent.OpenTask in events }
        assertEquals("STARTED", scan.state.value.latestResult?.result)
        // events[0] is the earlier risk event, so the start toast must be second.
        assertEquals(ScanEvent.Toast("已开始爬楼"), events[1])
        assertTrue(app.tasks.cachedTask()!!.instance!!.isActive)
    }

    @Test
    fun entryIsRefusedWithoutATokenOrALocation() {
        // A blank token is refused before any sign-in or location work happens.
        val blank = scanViewModel("token" to " ", "source" to "entry")
        blank.onShow()
        waitFor { blank.state.value.entryError.isNotEmpty() }
        assertEquals("入口中没有有效的点位信息", blank.state.value.entryError)

        runBlocking { app.signIn("13900901002"); app.wellness.acceptRisk() }
        val nowhere = scanViewModel("token" to START, "source" to "entry") // location permission never granted
        nowhere.onShow()
        waitFor { nowhere.state.value.entryError.isNotEmpty() }
        assertEquals("无法取得当前位置，请开启定位并在现场重试", nowhere.state.value.entryError)
    }

    @Test
    fun qrCodeSeenByTheCameraStartsTheClimb() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        runBlocking { app.signIn("13900901003"); app.wellness.acceptRisk() }
        val camera = QrCamera()
        // The global frame source is swapped for the fake camera and restored in finally, so later
        // tests get the previous source back.
        val device = cameraFrameSource
        cameraFrameSource = { camera }
        try {
            val scan = scanViewModel()
            var opened = ""
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
                CompositionLocalProvider(LocalToast provides ToastController(SnackbarHostState())) {
                    // The four callbacks are told apart by the string each writes to opened; the
                    // test expects the task one.
                    ScanScreen({ opened = "close" }, { opened = "task" }, { opened = "complete" }, { opened = "risk" }, scan)
                }
            }
            // Waits for the consent flag to load before a frame is fed.
            waitFor { scan.state.value.riskConsented }
            camera.feed(QrCamera.qrImage("https://www.brand.example/s/$START"))
            onSite { opened.isNotEmpty() }
            assertEquals("task", opened)
            assertEquals("爬楼已开始", scan.state.value.latestTitle)
        } finally {
            cameraFrameSource = device
        }
    }

    @Test
    fun manualTokenSheetRefusesAnUnknownTokenThenStartsTheClimb() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION) // no camera: the page offers the sheet
        runBlocking { app.signIn("13900901004"); app.wellness.acceptRisk() }
        Ui.start().also { Ui.layOutEveryFrame() }
        Ui.tap("碰一下 / 扫码 开始爬楼")
        waitFor { "碰一下 / 扫码 开始爬楼" !in Screen.texts() } // the scan page is shown, home gone
        // Frames only as the clock moves on: a spinner that never stops then fails the test instead of hanging it.
        ShadowChoreographer.setPaused(true)
        Ui.tap("手动输入点位码")
        Ui.type("cp-unknown-0000")
        Ui.tap("提交")
        // The unknown token must produce the invalid-code message before the real token is typed
        // into the same sheet.
        onSite { "点位码无效" in Screen.texts() }
        Ui.type(START)
        Ui.tap("提交")
        onSite { "结束爬楼" in Screen.texts() } // the task page
    }

    companion object {
        /**
         * This is the checkpoint token used by both the entry link and the QR image.
         */
        const val START = "cp-sj-b1-7Qm2"
    }
}
