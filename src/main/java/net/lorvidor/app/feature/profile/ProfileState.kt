package net.lorvidor.app.feature.profile

import net.lorvidor.app.core.model.Contribution
import net.lorvidor.app.core.model.InvitationOverview
import net.lorvidor.app.core.model.PointsAccount
import net.lorvidor.app.core.model.User
import net.lorvidor.app.core.model.Wellness
import net.lorvidor.app.core.portal.Portal

/**
 * Everything the profile screen needs to render, in one immutable value.
 */
data class ProfileState(
    /** Whether an account is signed in at all. */
    val loggedIn: Boolean = false,
    val user: User? = null,
    val account: PointsAccount? = null,
    val couponCount: Int = 0,
    val notificationCount: Int = 0,
    val badgeCount: Int = 0,
    val wellness: Wellness? = null,
    val invitation: InvitationOverview? = null,
    val contribution: Contribution? = null,
    val inviteInput: String = "",
    val canVerifyBenefits: Boolean = false,
    val hasWorkPortal: Boolean = false,
    val workPortalHint: String = "",
    /** Portals available to the account; the participant portal by default. */
    val portals: List<Portal> = listOf(Portal.PARTICIPANT),
    val currentPortal: Portal = Portal.PARTICIPANT,
    /** Whether the login prompt is showing. */
    val loginPrompt: Boolean = false,
)
