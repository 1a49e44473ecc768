/*
 * Works out which portals a user may open through PortalRules, and keeps the current portal, the
 * preferred portal and that preference's user id in the key-value store. selectPortal records a
 * choice. preferredPortal, which landing also calls, reads that choice back, checks it against the
 * user's portals and rewrites the current portal. currentPortal and canActivateCheckpoint then see
 * that result.
 */
package net.lorvidor.app.core.portal

import javax.inject.Inject
import javax.inject.Singleton

import net.lorvidor.app.core.model.User
import net.lorvidor.app.core.storage.KeyValueStore

/**
 * 控制端由角色与权限派生，并持久化最近一次选择。
 */
@Singleton
class PortalResolver @Inject constructor(private val store: KeyValueStore) {
    /**
     * Explicit permissions replace the user's own. With a null user and no permissions, only
     * PARTICIPANT is returned.
     */
    fun availablePortals(user: User?, permissions: List<String>? = null): List<Portal> =
        PortalRules.availablePortals(user?.roles, permissions ?: user?.permissions)

    /**
     * Falls back to PARTICIPANT when nothing is stored or the stored key is unknown.
     */
    fun currentPortal(): Portal =
        Portal.fromKey(store.getString("nova_current_portal")) ?: Portal.PARTICIPANT

    fun setCurrentPortal(portal: Portal) {
        store.putString("nova_current_portal", portal.key)
    }

    fun preferredPortal(user: User?, permissions: List<String>?): Portal {
        val portals = availablePortals(user, permissions)
        val preferredKey = store.getString("nova_preferred_portal").orEmpty()
        val preferredUser = store.getString("nova_preferred_portal_user").orEmpty()
        val currentUser = user?.resolvedIdText.orEmpty()
        // An empty stored or current id counts as a match, so a preference saved without a user id
        // applies to any user.
        val userMatched = preferredUser.isEmpty() || currentUser.isEmpty() || preferredUser == currentUser
        val preferred = Portal.fromKey(preferredKey)
        if (userMatched && preferred != null && portals.contains(preferred)) {
            setCurrentPortal(preferred)
            return preferred
        }
        // Any mismatch also resets the current portal. For example, a stored MERCHANT preference
        // for a user without merchant rights yields PARTICIPANT.
        setCurrentPortal(Portal.PARTICIPANT)
        return Portal.PARTICIPANT
    }

    fun landing(user: User?, permissions: List<String>?): Portal = preferredPortal(user, permissions)

    fun selectPortal(portal: Portal, user: User?) {
        setCurrentPortal(portal)
        store.putString("nova_preferred_portal", portal.key)
        // The owner id is written only when it is non-empty, so selecting with no user keeps the
        // earlier owner.
        user?.resolvedIdText?.takeIf(String::isNotEmpty)?.let { store.putString("nova_preferred_portal_user", it) }
    }

    fun canActivateCheckpoint(permissions: List<String>?): Boolean =
        PortalRules.canActivateCheckpoint(currentPortal().key, permissions)
}
