package net.lorvidor.app.core

import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.lorvidor.app.core.entry.EntryCoordinator
import net.lorvidor.app.core.entry.PendingEntryStore
import net.lorvidor.app.core.entry.PendingEntryStore.Companion.ENTRY_EVENT_TTL_MS
import net.lorvidor.app.core.model.Session
import net.lorvidor.app.core.model.User
import net.lorvidor.app.core.portal.PortalResolver
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.EncryptedSecureStore
import net.lorvidor.app.core.storage.SharedPrefsKeyValueStore
import net.lorvidor.app.navigation.NavCommand
import net.lorvidor.app.navigation.NavigationEvents
import net.lorvidor.app.platform.deeplink.DeepLinkEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PendingEntryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = SharedPrefsKeyValueStore(app)
    private val entries = PendingEntryStore(store)

    @Test
    fun entryIdIsReusedOnlyForTheSameTokenWithinItsWindow() {
        val first = entries.ensure("T1", "nfc", now = 1_000L).entryId
        assertEquals(first, entries.ensure("T1", "entry", now = 1_000L + ENTRY_EVENT_TTL_MS - 1).entryId)
        val renewed = entries.ensure("T1", "nfc", now = 1_000L + ENTRY_EVENT_TTL_MS).entryId
        assertNotEquals(first, renewed)
        assertNotEquals(renewed, entries.ensure("T2", "nfc", now = 1_000L + ENTRY_EVENT_TTL_MS).entryId)
    }

    @Test
    fun entryHandedToTheScanPageIsNotHandledAgain() {
        val session = SessionStore(EncryptedSecureStore(app), store)
        session.saveSession(Session(jwt(), jwt(), User(userId = "7")))
        val navigation = NavigationEvents()
        val coordinator = EntryCoordinator(entries, session, PortalResolver(store), store, navigation)
        val seen = mutableListOf<NavCommand>()
        val job = CoroutineScope(Dispatchers.Unconfined).launch { navigation.commands.collect { seen += it } }
        // "nfc" skips the in-memory 30 s guard, so only the stored consumed id stops the repeat.
        coordinator.handle(DeepLinkEntry("T9", "nfc"))
        coordinator.handle(DeepLinkEntry("T9", "nfc"))
        job.cancel()
        assertEquals(listOf("scan?token=T9&source=nfc&entryId=${entries.current()!!.entryId}"), seen.map { (it as NavCommand.To).route })
    }

    /** A JWT-shaped token that expires in an hour (TokenInspector reads only exp). */
    private fun jwt(): String {
        val payload = """{"exp":${System.currentTimeMillis() / 1000 + 3600}}"""
        return "e30.${Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray())}.sig"
    }
}
