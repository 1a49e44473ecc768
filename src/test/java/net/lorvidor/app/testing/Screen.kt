package net.lorvidor.app.testing

import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull

/** The texts on screen: every attached Compose root (the activity's content and each dialog window). */
object Screen {
    private val roots = mutableListOf<ViewRootForTest>()

    /** Call before the activity starts, so its roots are seen as they are created. */
    fun track() {
        roots.clear()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    /** The root views of the windows on screen, the activity's first. */
    fun windows(): List<View> = roots.filter { it.view.isAttachedToWindow }.map { it.view.rootView }.distinct()

    fun texts(): List<String> = roots.filter { it.view.isAttachedToWindow }.flatMap { root ->
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    }
}
