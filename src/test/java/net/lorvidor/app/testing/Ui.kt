package net.lorvidor.app.testing

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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
    fun see(vararg texts: String) = shown(texts.toList()) { Screen.texts().containsAll(texts.asList()) }

    private fun shown(what: Any, done: () -> Boolean) = try {
        waitFor(done = done)
    } catch (timeout: IllegalStateException) {
        throw AssertionError("$what not among ${Screen.texts()}", timeout)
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

    /** Taps the enabled clickable element showing [text] (or described by it). */
    fun tap(text: String) {
        shown(text) { node(text) != null }
        node(text)!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types [text] into the text field on screen, the [field]th from the top. */
    fun type(text: String, field: Int = 0) {
        fun fields() = nodes().filter { SemanticsActions.SetText in it.config }
        waitFor { fields().size > field }
        fields()[field].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    /**
     * Touches the first character of the text that starts with [text], as a finger does, after scrolling it to the
     * middle of its scrolling container: for texts that take taps without a click action (ClickableText).
     */
    fun press(text: String) {
        fun hit() = Screen.windows().flatMap(::composeRoots).firstNotNullOfOrNull { root ->
            root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith(text) } }
                ?.let { root to it }
        }
        waitFor { hit()?.second?.layoutInfo?.isPlaced == true }
        val node = hit()!!.second
        generateSequence(node.parent) { it.parent }.firstOrNull { SemanticsActions.ScrollBy in it.config }?.let { scroller ->
            scroller.config[SemanticsActions.ScrollBy].action!!(0f, node.positionInRoot.y - scroller.boundsInRoot.center.y)
        }
        // boundsInRoot is the part left visible by the clips around it.
        waitFor { hit()!!.second.boundsInRoot.height > 4f }
        val (root, visible) = hit()!!
        val at = visible.boundsInRoot.topLeft
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(time, time, action, at.x + 2f, at.y + 2f, 0).also(root.view::dispatchTouchEvent).recycle()
        }
    }

    private fun node(text: String): SemanticsNode? = nodes().firstOrNull { node ->
        SemanticsActions.OnClick in node.config && SemanticsProperties.Disabled !in node.config &&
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
