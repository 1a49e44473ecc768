/*
 * Immutable portal screen snapshot; defaults show no user, only the participant portal, and no
 * logout dialog.
 */
package net.lorvidor.app.feature.profile

import net.lorvidor.app.core.model.User
import net.lorvidor.app.core.portal.Portal

data class PortalState(
    val user: User? = null,
    val portals: List<Portal> = listOf(Portal.PARTICIPANT),
    val currentPortal: Portal = Portal.PARTICIPANT,
    val confirmLogout: Boolean = false,
)
