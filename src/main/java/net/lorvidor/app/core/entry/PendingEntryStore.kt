/*
 * Keeps one pending entry (token, source, event id, creation time) plus one consumed entry id in a
 * key-value store. ensure writes all four entry fields, and current reads them back. clear drops
 * the keys listed in StorageKeys.pendingEntryKeys. isConsumed and markConsumed compare against or
 * overwrite the single stored consumed id.
 */
package net.lorvidor.app.core.entry

import javax.inject.Inject
import javax.inject.Singleton
import net.lorvidor.app.core.storage.DeviceIdProvider
import net.lorvidor.app.core.storage.KeyValueStore
import net.lorvidor.app.core.storage.StorageKeys

@Singleton
class PendingEntryStore @Inject constructor(
    private val store: KeyValueStore
) {

    fun ensure(token: String, source: String, now: Long = System.currentTimeMillis()): PendingEntry {
        val oldToken = store.getString("nova_pending_entry_token").orEmpty()
        var entryEventId = store.getString("nova_pending_entry_id").orEmpty()
        var createdAt = store.getLong("nova_pending_entry_created_at")
        // 仅相同 token 且在 TTL 内复用入口事件 id；否则开启新事件
        val reuse = oldToken == token && entryEventId.isNotEmpty() && (now - createdAt) < ENTRY_EVENT_TTL_MS
        // With the 120000 ms TTL, an unchanged token stored 100000 ms ago keeps its id and
        // createdAt, while one stored 130000 ms ago gets a fresh id stamped with now.
        if (!reuse) {
            entryEventId = createEntryEventId(now)
            createdAt = now
        }
        // These writes run even when the id is reused, so the latest source replaces the stored
        // one while createdAt keeps the first time.
        store.putString("nova_pending_entry_token", token)
        store.putString("nova_pending_entry_source", source)
        store.putString("nova_pending_entry_id", entryEventId)
        store.putLong("nova_pending_entry_created_at", createdAt)
        return PendingEntry(token, source, entryEventId, createdAt)
    }

    fun current(): PendingEntry? {
        val token = store.getString("nova_pending_entry_token")?.trim().orEmpty()
        if (token.isEmpty()) return null
        return PendingEntry(
            token = token,
            source = store.getString("nova_pending_entry_source").takeUnless { it.isNullOrBlank() }
                ?: "entry",
            entryId = store.getString("nova_pending_entry_id").orEmpty(),
            createdAt = store.getLong("nova_pending_entry_created_at")
        )
    }

    fun clear() {
        store.removeAll(StorageKeys.pendingEntryKeys)
    }

    fun isConsumed(entryId: String?): Boolean {
        if (entryId.isNullOrBlank()) return false
        // Only one consumed id is stored, so marking a new entry makes an earlier one read as
        // unconsumed.
        return store.getString("nova_consumed_entry_id") == entryId
    }

    fun markConsumed(entryId: String) {
        store.putString("nova_consumed_entry_id", entryId)
    }

    companion object {
        const val ENTRY_EVENT_TTL_MS = 120_000L
        const val ENTRY_LAUNCH_GUARD_MS = 30_000L

        /**
         * The timestamp in base 36 keeps the id short, for example 1000000 ms becomes "lfls".
         */
        fun createEntryEventId(now: Long = System.currentTimeMillis()): String =
            "entry-${now.toString(36)}-${DeviceIdProvider.randomToken(8)}"
    }
}
