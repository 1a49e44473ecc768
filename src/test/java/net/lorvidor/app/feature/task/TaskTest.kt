/*
 * Exercises TaskViewModel and the stair-guide and point-issue screens while a climb is active.
 * climbing signs a user in, accepts the risk notice, saves a daily goal and starts an instance at
 * checkpoint 201. The view model is then fed NFC reads through a shared NfcRouter, location fixes
 * through the shadow location manager, and remote scans picked up by its status poll. The compose
 * tests mount screens in a bare activity whose toast controller wraps one SnackbarHostState, so
 * shown messages can be read back from it.
 */
package net.lorvidor.app.feature.task

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.feature.settings.SettingsPreferences
import net.lorvidor.app.platform.location.LocationProvider
import net.lorvidor.app.platform.motion.MotionCollector
import net.lorvidor.app.platform.nfc.NfcReader
import net.lorvidor.app.platform.nfc.NfcRouter
import net.lorvidor.app.platform.sound.SoundPlayer
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.ToastController
import net.lorvidor.stub.device.NfcTags
import net.lorvidor.stub.device.ShadowFusedLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFusedLocation::class])
class TaskTest {
    private val context = RuntimeEnvironment.getApplication()
    private val app = TestApp()
    private val gps = shadowOf(context.getSystemService(LocationManager::class.java))
    /**
     * One router is shared by the NFC reader wiring and every view model built here, so tag reads
     * reach the task page's handler.
     */
    private val router = NfcRouter(app.entries)
    /**
     * The test holds this state so the point-issue test can read the last shown message.
     */
    private val toasts = SnackbarHostState()

    /** Signs [phone] in with the risk notice accepted and a climb started at the 1F checkpoint; returns its id. */
    private fun climbing(phone: String, goal: Int = 10): Long = runBlocking {
        app.signIn(phone)
        app.wellness.acceptRisk()
        app.wellness.saveDailyGoal(goal)
        app.tasks.startInstance(201, "start-$phone").also { app.tasks.currentInstance() }
    }

    private fun taskViewModel() = TaskViewModel(
        app.tasks, app.wellness, app.users, app.session, app.store, LocationProvider(context, app.store),
        MotionCollector(context), router, SoundPlayer(context, SettingsPreferences(context)), app.urls,
    )

    private fun here() = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 31.2355
        longitude = 121.5035
        accuracy = 8f
        time = System.currentTimeMillis()
    }

    /** Waits for [done] with the phone on site: every location request is answered. */
    private fun onSite(timeoutMs: Long = 10_000, done: () -> Boolean) = waitFor(timeoutMs) {
        gps.simulateLocation(here())
        done()
    }

    private fun show(content: @Composable () -> Unit) {
        Screen.track()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CompositionLocalProvider(LocalToast provides ToastController(toasts), content = content)
        }
    }

    @Test
    fun activeTaskTicksPollsRecordsTaggedCheckpointsAndFinishesAfterTheConfirmDialog() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val id = climbing("13900901011", goal = 50)
        // NFC as MainActivity wires it: reader mode on, every read handed to the router.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        shadowOf(adapter).setEnabled(true)
        val reader = NfcReader()
        reader.start(activity)
        activity.lifecycleScope.launch { reader.reads.collect { router.dispatch(it) } }
        // Each tag carries a URI ending in the checkpoint token and is dispatched through the
        // shadow adapter.
        fun tag(token: String) = shadowOf(adapter).dispatchTagDiscovered(NfcTags.uriTag("https://www.brand.example/n/$token"))

        val task = taskViewModel()
        val events = mutableListOf<TaskEvent>()
        task.viewModelScope.launch { task.events.collect { events += it } }
        task.onShow()
        // Waits for at least two seconds of ticking and a banner decision, so both the timer and
        // the banner load have run.
        waitFor { task.state.value.elapsedSeconds >= 2 && task.state.value.bannerDecision != null }
        assertEquals(id, task.state.value.currentTask?.id)
        assertEquals("爬楼补给站", task.state.value.bannerDecision?.campaign?.name)

        tag("cp-sj-b1-Kd9x") // 6F
        // Going from 1F to 6F records 5 levels for 10.0 points. Below, 11 levels give 22.0, which
        // is two points per level in both cases.
        onSite { TaskEvent.Toast("已记录 5 层") in events && task.state.value.estimatedPoints == 10.0 }
        // Tagging the same checkpoint again is refused with the already-recorded toast.
        tag("cp-sj-b1-Kd9x")
        onSite { TaskEvent.Toast("当前点位已记录") in events }

        // Another device records 12F; the 15 s status poll brings it in.
        runBlocking { app.tasks.scan(ScanRequest(id, "cp-sj-b1-Pw4e", 31.2355, 121.5035, 8.0, false, 0, 0.0, 0.0, 0.0), "other") }
        // The wait is 20 seconds, longer than the 15 s poll. Going from 1F to 12F is 11 levels,
        // hence 22.0 points.
        waitFor(20_000) { task.state.value.estimatedPoints == 22.0 }

        // The confirm flag must be set before confirmFinish ends the instance.
        task.showFinishDialog()
        assertTrue(task.state.value.showFinishConfirm)
        task.confirmFinish()
        waitFor { TaskEvent.OpenComplete in events }
        // The instance is read back from the task repository to confirm that it ended as done.
        assertEquals("done", runBlocking { app.tasks.instance(id) }.instance?.status)
    }

    @Test
    fun stairGuideShowsThePayloadsTabsAndReportsAPointIssue() {
        climbing("13900901012")
        val task = taskViewModel()
        val events = mutableListOf<TaskEvent>()
        task.viewModelScope.launch { task.events.collect { events += it } }
        task.refresh()
        waitFor { task.state.value.currentTask != null }
        // The stair hook shows once a current task exists, and opening the guide hides it.
        assertTrue(task.state.value.showStairHook)
        task.openStairChoice()
        task.openStairGuide()
        waitFor { TaskEvent.OpenStairGuide in events }
        assertFalse(task.state.value.showStairHook)

        val reports = mutableListOf<Pair<String, Long>>()
        // The report callback collects each description together with its checkpoint id.
        show { StairGuideScreen(task.stairGuidePayload, {}) { description, checkpointId -> reports += description to checkpointId } }
        // No photo or video on file: the text guide opens with the property's words.
        Ui.see("文字指引", "从大堂东侧消防门进入楼梯间", "正常开放", "全天开放")
        Ui.tap("兜底说明")
        Ui.see("提醒物业补充这栋楼的指引")
        Ui.tap("文字指引")
        Ui.tap("上报点位问题")
        // The default report text is paired with checkpoint 201.
        assertEquals(listOf("楼梯间指引或点位存在问题，请物业核实。" to 201L), reports)

        task.reportStairIssue() // the task page's own link leads to the same report
        waitFor { events.last() is TaskEvent.OpenPointIssue }
        assertEquals(TaskEvent.OpenPointIssue("楼梯间指引或点位存在问题，请物业核实。", 201L), events.last())
    }

    @Test
    fun pointIssueIsSentWithItsTypeAndAnOptionalDescription() {
        runBlocking { app.signIn("13900901013") }
        var open by mutableStateOf(true) // back leaves the page, as the nav host does
        // The screen gets an empty description and checkpoint 201; its back callback closes the
        // page.
        show { if (open) PointIssueScreen("", 201L, { open = false }, PointIssueViewModel(app.tasks)) }
        Ui.see("已带入当前点位（编号 201）")
        Ui.tap("二维码破损")
        Ui.tap("提交上报") // the description is left blank
        // Waits for both the page closing and a snackbar appearing.
        waitFor { !open && toasts.currentSnackbarData != null }
        assertEquals("问题已上报，处置结果将通知你", toasts.currentSnackbarData?.visuals?.message)
    }
}
