/*
 * A Robolectric test that drives one climb through the task repository and then checks the
 * completion page. It signs in, accepts the risk notice, starts instance 201, scans one
 * checkpoint, finishes the task and clears it, all in one blocking block. Only then does it build
 * CompleteViewModel, so its first load sees a task that is already done. The test asserts the
 * loaded state first. It then renders CompleteScreen in a bare ComponentActivity and records which
 * navigation callbacks the taps reach.
 */
package net.lorvidor.app.feature.complete

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.CompositionLocalProvider
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.feature.settings.SettingsPreferences
import net.lorvidor.app.platform.sound.SoundPlayer
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.Ui
import net.lorvidor.app.testing.waitFor
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.ToastController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CompleteTest {
    @Test
    fun finishedClimbShowsResultGrantAndContributionAndItsButtonsLeadOn() {
        val context = RuntimeEnvironment.getApplication()
        val app = TestApp()
        runBlocking {
            app.signIn("13900901021")
            app.wellness.acceptRisk()
            val id = app.tasks.startInstance(201, "start-complete")
            app.tasks.scan(ScanRequest(id, "cp-sj-b1-Kd9x", 31.2355, 121.5035, 8.0, false, 0, 0.0, 0.0, 0.0), "scan-6f")
            app.tasks.finish(id)
            app.tasks.clearCurrentTask(id) // as the task page leaves it
        }
        // The SoundPlayer gets real settings preferences from the Robolectric application context,
        // because the view model takes it as a constructor dependency.
        val complete = CompleteViewModel(app.tasks, app.points, app.wellness, SoundPlayer(context, SettingsPreferences(context)))
        // State is read only after loading ends, since the assertions below would otherwise see
        // the initial empty state.
        waitFor { !complete.state.value.loading }
        with(complete.state.value) {
            assertEquals("done", task?.status)
            assertEquals(5.0, scoreLevelsDisplay, 0.0)
            assertEquals(10.0, finalPointsDisplay, 0.0)
            assertEquals("楼豆已到账", pointsGrantText)
            // The contribution is compared as a pair of strings, so the two-decimal and
            // four-decimal formatting is checked as well as the values.
            assertEquals("15.00" to "0.1500", contribution?.activeValue to contribution?.equivalent)
            assertEquals("profile", primaryActionKind) // no nickname or avatar yet
        }

        val opened = mutableListOf<String>()
        Screen.track()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // LocalToast is given its own controller with a fresh SnackbarHostState, because this
            // bare activity has no app scaffold around the screen.
            CompositionLocalProvider(LocalToast provides ToastController(SnackbarHostState())) {
                // Callbacks are passed by position: the first records home, the second records
                // benefit and the sixth records account-profile. The three no-op lambdas are never
                // expected to fire here.
                CompleteScreen({ opened += "home" }, { opened += "benefit" }, {}, {}, {}, { opened += "account-profile" }, complete)
            }
        }
        // "+10" on screen matches the finalPointsDisplay asserted above.
        Ui.see("本次爬楼完成！", "+10", "楼豆已到账")
        // This button text follows from primaryActionKind being profile.
        Ui.tap("完善资料 · 多领 50 楼豆")
        Ui.tap("‹")
        // The order shows the profile button fired first and the back arrow second, and that back
        // leads home.
        assertEquals(listOf("account-profile", "home"), opened)
    }
}
