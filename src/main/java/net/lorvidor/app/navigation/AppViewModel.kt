/*
 * Holds the shared navigation, stair guide and session objects for the UI, and gates deep-link
 * entries on session readiness. Entries that arrive before the session is ready wait in arrival
 * order until flushEntries passes them to the coordinator.
 */
package net.lorvidor.app.navigation

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import kotlin.collections.ArrayDeque
import net.lorvidor.app.core.entry.EntryCoordinator
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.feature.task.StairGuideStore
import net.lorvidor.app.platform.deeplink.DeepLinkEntry

class AppViewModel @Inject constructor(
    val navigation: NavigationEvents,
    val stairGuide: StairGuideStore,
    val session: SessionStore,
    private val entryCoordinator: EntryCoordinator,
) : ViewModel() {
    private val pendingEntries = ArrayDeque<DeepLinkEntry>()

    fun enqueueEntry(entry: DeepLinkEntry, sessionReady: Boolean) {
        if (sessionReady) {
            entryCoordinator.handle(entry)
        } else {
            pendingEntries.addLast(entry)
        }
    }

    /**
     * Drains the queue first-in first-out. Entries queued before any flush stay held until this is
     * called.
     */
    fun flushEntries() {
        while (pendingEntries.isNotEmpty()) {
            entryCoordinator.handle(pendingEntries.removeFirst())
        }
    }
}
