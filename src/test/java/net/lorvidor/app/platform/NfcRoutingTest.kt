/*
 * Checks how MainActivity's nfcRouter delivers tag reads dispatched through the shadow NFC
 * adapter. Handlers are registered against owner objects, and a read goes to the most recently
 * registered one. Unregistering an older owner leaves the newer handler active. Once none remain,
 * the read falls to the entry coordinator, which for a guest shows the login prompt and records a
 * pending entry with the token and the nfc source.
 */
package net.lorvidor.app.platform

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Looper
import net.lorvidor.app.MainActivity
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.TestApp
import net.lorvidor.app.testing.waitFor
import net.lorvidor.stub.device.NfcTags
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter

@RunWith(RobolectricTestRunner::class)
class NfcRoutingTest {
    @Test
    fun tagReadGoesToTheLastRegisteredPageHandlerElseToTheEntryCoordinator() {
        val app = TestApp()
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        // The NFC feature and hardware are switched on first, so the activity finds an enabled
        // adapter.
        val adapter = NfcAdapter.getDefaultAdapter(context)
        shadowOf(adapter).setEnabled(true)
        Screen.track()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val earlier = mutableListOf<String>()
        val later = mutableListOf<String>()
        // Plain objects serve as the owner keys for register and unregister.
        val earlierPage = Any()
        val laterPage = Any()
        activity.nfcRouter.register(earlierPage) { earlier += it }
        activity.nfcRouter.register(laterPage) { later += it }

        shadowOf(adapter).dispatchTagDiscovered(NfcTags.uriTag(TAG_URL))
        // Idling the main looper delivers the read before the lists are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(TAG_URL), later)
        assertEquals(emptyList<String>(), earlier)

        // An older owner's unregister leaves the newer handler in place.
        activity.nfcRouter.unregister(earlierPage)
        shadowOf(adapter).dispatchTagDiscovered(NfcTags.uriTag(TAG_URL))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, later.size)

        // With no page handler the coordinator takes the read: a guest gets the login prompt.
        activity.nfcRouter.unregister(laterPage)
        shadowOf(adapter).dispatchTagDiscovered(NfcTags.uriTag(TAG_URL))
        // The login prompt appearing shows that the coordinator handled the read.
        waitFor { "登录后开始爬楼" in Screen.texts() }
        assertEquals(2, later.size)
        val pending = app.pendingEntries.current()!!
        // The token is the tag URI's last path segment, and the source is nfc.
        assertEquals(TOKEN to "nfc", pending.token to pending.source)
    }

    companion object {
        const val TOKEN = "cp-sj-b1-7Qm2"
        const val TAG_URL = "https://www.brand.example/n/$TOKEN"
    }
}
