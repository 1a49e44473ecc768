/*
 * Routes NFC payloads to the page handler that is currently registered or, when none is, to the
 * entry coordinator as an "nfc" deep link. Registration is last-wins, and unregister clears it
 * only for the same owner, so an older page cannot remove a newer page's handler.
 */
package net.lorvidor.app.platform.nfc

import javax.inject.Inject
import javax.inject.Singleton
import net.lorvidor.app.core.entry.EntryCoordinator
import net.lorvidor.app.core.entry.EntryTokenParser
import net.lorvidor.app.platform.deeplink.DeepLinkEntry

@Singleton
class NfcRouter @Inject constructor(
    private val entryCoordinator: EntryCoordinator,
) {
    private var handlerOwner: Any? = null
    private var pageHandler: ((String) -> Unit)? = null

    fun register(owner: Any, handler: (String) -> Unit) {
        handlerOwner = owner
        pageHandler = handler
    }

    fun unregister(owner: Any) {
        if (handlerOwner === owner) {
            handlerOwner = null
            pageHandler = null
        }
    }

    fun dispatch(rawPayload: String) {
        val token = EntryTokenParser.resolve(rawPayload)
        if (token.isEmpty()) return
        // The page handler gets the raw payload, while the coordinator gets the resolved token.
        pageHandler?.invoke(rawPayload) ?: entryCoordinator.handle(DeepLinkEntry(token, "nfc"))
    }
}
