package net.lorvidor.app.testing

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import net.lorvidor.app.MainActivity
import net.lorvidor.app.feature.launch.LaunchPhase
import net.lorvidor.app.feature.launch.LaunchViewModel
import org.robolectric.Robolectric

/** Drives the app as a user does: MainActivity started to READY, taps on texts, typing into the field on screen. */
object Ui {
    fun start(): MainActivity {
        Screen.track()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val launch = ViewModelProvider(activity)[LaunchViewModel::class.java]
        waitFor { launch.phase.value == LaunchPhase.READY }
        return activity
    }

    /** Waits until all of [texts] are on screen; a timeout says what the screen showed instead. */
    fun see(vararg texts: String) = try {
        waitFor { Screen.texts().containsAll(texts.asList()) }
    } catch (timeout: IllegalStateException) {
        throw AssertionError("${texts.toList()} not among ${Screen.texts()}", timeout)
    }

    /**
     * Lays the Compose roots out on every main-looper turn, as a frame's draw would: Robolectric draws none, so
     * lazy lists and BoxWithConstraints content would stay unmeasured and off Screen.texts().
     */
    fun layOutEveryFrame() {
        val main = Handler(Looper.getMainLooper())
        main.post(object : Runnable {
            override fun run() {
                Screen.windows().flatMap(::composeRoots).forEach(ViewRootForTest::measureAndLayoutForTest)
                main.postDelayed(this, 16)
            }
        })
    }

    /** Taps the clickable element showing [text] (or described by it). */
    fun tap(text: String) {
        waitFor { node(text) != null }
        node(text)!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types [text] into the (only) text field on screen. */
    fun type(text: String) {
        val field = nodes().first { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    private fun node(text: String): SemanticsNode? = nodes().firstOrNull { node ->
        SemanticsActions.OnClick in node.config &&
            (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                text in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())
    }

    private fun nodes(): List<SemanticsNode> =
        Screen.windows().flatMap(::composeRoots).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> view.children.flatMap(::composeRoots).toList()
        else -> emptyList()
    }
}
