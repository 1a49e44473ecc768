/*
 * Persists the login session and the current task selection, and mirrors them into an observable
 * state flow. Tokens go to secure storage; the user, permissions, portal and task go to key-value
 * storage as JSON strings or longs. Each mutator writes to storage and then calls publish, which
 * rebuilds a whole SessionState by re-reading every key through load, so the flow reflects what is
 * stored rather than edits held in memory. Token and task getters read storage directly, while
 * getUser and getPermissions return the last published snapshot.
 */
package net.lorvidor.app.core.session

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import net.lorvidor.app.core.model.Session
import net.lorvidor.app.core.model.TaskDetail
import net.lorvidor.app.core.model.User
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.storage.KeyValueStore
import net.lorvidor.app.core.storage.SecureStore
import net.lorvidor.app.core.storage.StorageKeys

/**
 * Single source of truth for session state.
 * Tokens live in [SecureStore]; everything else in [KeyValueStore] as JSON.
 * Exposes a [state] flow that is re-emitted after every change.
 */
@Singleton
class SessionStore @Inject constructor(
    private val secure: SecureStore,
    private val store: KeyValueStore,
) {
    /**
     * Seeded by reading storage once at construction, so the first collected value already
     * reflects whatever was persisted earlier.
     */
    private val _state = MutableStateFlow(load())
    val state: StateFlow<SessionState> = _state

    val accessToken: String? get() = secure.get("nova_access_token")
    val refreshToken: String? get() = secure.get("nova_refresh_token")

    /** Non-blank AND unexpired access token. */
    fun hasValidSession(): Boolean = TokenInspector.isValid(accessToken)

    fun hasValidRefreshToken(): Boolean = TokenInspector.isValid(refreshToken)

    fun getUser(): User? = _state.value.user

    /**
     * Stricter than SessionState.loggedIn, which only needs a non-blank token: here the token must
     * also be unexpired.
     */
    fun isLoggedIn(): Boolean = hasValidSession() && getUser() != null

    fun getPermissions(): List<String> = _state.value.permissions

    /**
     * Tokens are always overwritten, but the stored user and permissions change only when the
     * session carries a user; otherwise the previously saved user stays. The avatar URL is
     * resolved before it is persisted.
     */
    fun saveSession(session: Session, resolveAvatar: (String?) -> String? = { it }) {
        val user = session.user?.let { it.copy(avatarUrl = resolveAvatar(it.avatarUrl)) }
        secure.put("nova_access_token", session.accessToken)
        secure.put("nova_refresh_token", session.refreshToken)
        if (user != null) {
            store.putString("nova_user", appJson.encodeToString(User.serializer(), user))
            store.putString(
                "nova_permissions",
                appJson.encodeToString(ListSerializer(String.serializer()), user.permissions),
            )
        }
        publish()
    }

    fun clearSession() {
        secure.remove("nova_access_token")
        secure.remove("nova_refresh_token")
        store.removeAll(StorageKeys.sessionKeys)
        publish()
    }

    /** Full logout: also drops pending-entry + preferred-portal keys. */
    fun logout() {
        // clearSession already publishes, so collectors can briefly see a state where the session
        // is gone but the portal keys are not yet removed.
        clearSession()
        store.removeAll(StorageKeys.pendingEntryKeys)
        store.remove("nova_preferred_portal")
        store.remove("nova_preferred_portal_user")
        publish()
    }

    /**
     * A missing or blank value falls back to "participant", the same default SessionState uses.
     */
    fun currentPortal(): String = store.getString("nova_current_portal")
        ?.takeIf { it.isNotBlank() } ?: "participant"

    fun setCurrentPortal(key: String) {
        store.putString("nova_current_portal", key)
        publish()
    }

    /**
     * Unparseable stored JSON yields null instead of throwing.
     */
    fun currentTask(): TaskDetail? = store.getString("nova_current_task")?.let {
        runCatching { appJson.decodeFromString(TaskDetail.serializer(), it) }.getOrNull()
    }

    fun currentInstanceId(): Long = store.getLong("nova_current_instance_id")

    fun saveCurrentTask(detail: TaskDetail) {
        store.putString("nova_current_task", appJson.encodeToString(TaskDetail.serializer(), detail))
        // A detail without an instance leaves any earlier instance id in place.
        detail.instance?.let { store.putLong("nova_current_instance_id", it.id) }
        publish()
    }

    fun clearCurrentTask(keepInstanceId: Long? = null) {
        store.remove("nova_current_task")
        // A non-null keepInstanceId keeps an id after the task is dropped; null removes both.
        if (keepInstanceId != null) store.putLong("nova_current_instance_id", keepInstanceId)
        else store.remove("nova_current_instance_id")
        publish()
    }

    fun setCurrentInstanceId(id: Long) {
        store.putLong("nova_current_instance_id", id)
        publish()
    }

    /** Re-emits the state as currently stored. */
    fun refresh() = publish()

    private fun publish() { _state.value = load() }

    private fun load(): SessionState {
        val user = store.getString("nova_user")?.let {
            runCatching { appJson.decodeFromString(User.serializer(), it) }.getOrNull()
        }
        // The fallback order is the stored list, then the user's own permissions, then empty. For
        // example, a corrupt permissions string with a stored user holding ["a"] gives ["a"].
        val permissions = store.getString("nova_permissions")?.let {
            runCatching { appJson.decodeFromString(ListSerializer(String.serializer()), it) }.getOrNull()
        } ?: user?.permissions ?: emptyList()
        // hasAccessToken only checks for a non-blank token, not its expiry.
        return SessionState(
            user = user,
            permissions = permissions,
            hasAccessToken = !accessToken.isNullOrBlank(),
            currentPortal = currentPortal(),
            currentTask = currentTask(),
            currentInstanceId = currentInstanceId(),
        )
    }
}
