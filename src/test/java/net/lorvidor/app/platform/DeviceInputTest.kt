/*
 * Checks two device inputs under Robolectric. CameraScanner is composed over a fake QR camera
 * installed through the global cameraFrameSource, and LocationProvider is fed by the shadow
 * location manager. idle runs the main looper for 50 ms between steps, so composition, frame
 * handling and location callbacks get a chance to run. The camera test toggles pause through
 * Compose snapshot state. The location test awaits locate() on the main dispatcher and compares
 * the result with the provider's remembered fix.
 */
package net.lorvidor.app.platform

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import net.lorvidor.app.core.storage.SharedPrefsKeyValueStore
import net.lorvidor.app.platform.location.LocationFix
import net.lorvidor.app.platform.location.LocationProvider
import net.lorvidor.app.platform.scanner.CameraScanner
import net.lorvidor.app.platform.scanner.cameraFrameSource
import net.lorvidor.stub.device.QrCamera
import net.lorvidor.stub.device.ShadowFusedLocation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DeviceInputTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Advances the main looper by 50 ms, running anything posted in that window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    @Test
    fun cameraScannerDecodesAQrFrameAndSkipsFramesWhilePaused() {
        val camera = QrCamera()
        val device = cameraFrameSource
        cameraFrameSource = { camera }
        try {
            val scans = mutableListOf<String>()
            var paused by mutableStateOf(true)
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
                CameraScanner(paused = paused, torch = true, onScan = { scans += it }, onError = {})
            }
            // This idle lets the scanner compose before any frame is fed.
            idle()
            val image = QrCamera.qrImage(URL)
            camera.feed(image)
            idle()
            // A frame seen while paused yields no scan.
            assertEquals(emptyList<String>(), scans)
            paused = false
            // Snapshot state changed outside composition is applied only once apply notifications
            // are sent, so this lets the scanner see paused = false.
            Snapshot.sendApplyNotifications()
            idle()
            camera.feed(image)
            idle()
            assertEquals(listOf(URL), scans)
            // torch = true was passed to the scanner, and the fake camera records it.
            assertEquals(true, camera.torch)
        } finally {
            cameraFrameSource = device
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    @Config(shadows = [ShadowFusedLocation::class])
    fun locateTurnsTheDeviceFixIntoGcj02AndRemembersIt() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val provider = LocationProvider(context, SharedPrefsKeyValueStore(context))
        // locate runs on the main dispatcher, so it only proceeds as the looper runs. The idle
        // below lets it request a location before the fix is simulated.
        val fix = CoroutineScope(Dispatchers.Main).async { provider.locate() }
        idle()
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 39.915
                longitude = 116.404
                accuracy = 12f
                time = System.currentTimeMillis()
            },
        )
        idle()
        // The expected values are what the provider's conversion gives for the simulated fix;
        // accuracy carries over as a Double.
        val expected = LocationFix(latitude = 39.91640428150164, longitude = 116.41024449916938, accuracy = 12.0)
        assertEquals(expected, fix.getCompleted())
        // The same fix is stored and returned by lastRemembered.
        assertEquals(expected, provider.lastRemembered())
    }

    companion object {
        const val URL = "https://www.brand.example/s/cp-sj-b1-7Qm2"
    }
}
