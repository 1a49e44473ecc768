package net.lorvidor.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import net.lorvidor.app.feature.launch.LaunchViewModel
import net.lorvidor.app.navigation.AppRoot
import net.lorvidor.app.navigation.AppViewModel
import net.lorvidor.app.platform.deeplink.DeepLinkParser
import net.lorvidor.app.platform.motion.MotionCollector
import net.lorvidor.app.platform.nfc.NfcReader
import net.lorvidor.app.platform.nfc.NfcRouter

/**
 * Hosts the Compose UI in [AppRoot] and routes incoming intents, NFC reads and motion.
 * Edge-to-edge is enabled so the theme can draw under the system bars.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private val launchViewModel: LaunchViewModel by viewModels()
    private val appViewModel: AppViewModel by viewModels()

    @Inject lateinit var motion: MotionCollector
    @Inject lateinit var nfcReader: NfcReader
    @Inject lateinit var nfcRouter: NfcRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen must be installed before super.onCreate, or its theme switch does not
        // take effect for this launch.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { AppRoot(launchViewModel, appViewModel) }
        handleEntry(intent) // the intent the Activity was started with

        // Every NFC read is forwarded to the router for as long as the Activity lives.
        lifecycleScope.launch { nfcReader.reads.collect { nfcRouter.dispatch(it) } }
    }

    /** An intent delivered while the Activity is already running. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent return this one instead of the
        // original launch intent.
        setIntent(intent)
        handleEntry(intent)
    }

    /** Parses an entry from the intent and queues it on the app view model. */
    private fun handleEntry(intent: Intent) {
        val entry = DeepLinkParser.parse(intent) ?: return
        // Readiness is read once, at the moment of entry, so the view model receives a snapshot
        // rather than a subscription.
        appViewModel.enqueueEntry(entry, launchViewModel.sessionReady.value)
    }

    /** The NFC reader and the motion listener only run while the Activity is in the foreground. */
    override fun onResume() {
        super.onResume()
        nfcReader.start(this)
        motion.start()
    }

    override fun onPause() {
        // Stopping before super.onPause mirrors onResume, which starts both only after
        // super.onResume.
        nfcReader.stop(this)
        motion.stop()
        super.onPause()
    }

    /** Notifies the launch view model of a return to the foreground once the session is ready. */
    override fun onStart() {
        super.onStart()
        // A start before the session is ready sends no foreground notification, and nothing here
        // sends it later.
        if (launchViewModel.sessionReady.value) launchViewModel.onForeground()
    }
}
