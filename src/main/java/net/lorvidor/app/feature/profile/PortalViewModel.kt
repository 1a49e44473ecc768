/*
 * Exposes portal screen state as a StateFlow and one-off events as a SharedFlow. On creation it
 * refreshes the session, then fills the user, available portals and current portal from the
 * session store and resolver. choose and logout send events that the screen collects, while
 * askLogout and cancelLogout only toggle the confirmation flag.
 */
package net.lorvidor.app.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.lorvidor.app.core.data.AuthRepository
import net.lorvidor.app.core.portal.Portal
import net.lorvidor.app.core.portal.PortalResolver
import net.lorvidor.app.core.session.SessionStore

@HiltViewModel
class PortalViewModel @Inject constructor(
    private val session: SessionStore,
    private val auth: AuthRepository,
    private val portals: PortalResolver,
) : ViewModel() {
    private val _state = MutableStateFlow(PortalState())
    val state: StateFlow<PortalState> = _state

    /**
     * There is no replay and there are two buffer slots, so an event sent by tryEmit is lost when
     * no collector is active.
     */
    private val _events = MutableSharedFlow<PortalEvent>(extraBufferCapacity = 2)
    val events: SharedFlow<PortalEvent> = _events

    init {
        viewModelScope.launch {
            // A failed refresh is ignored; the state is filled from the stored session either way.
            runCatching { auth.refreshSession() }
            _state.update {
                it.copy(
                    user = session.getUser(),
                    portals = portals.availablePortals(session.getUser(), session.getPermissions()),
                    currentPortal = portals.currentPortal(),
                )
            }
        }
    }

    fun choose(portal: Portal) {
        // Only the participant portal is switched in the app: it is selected, stored as the
        // current key, then Home is emitted.
        if (portal == Portal.PARTICIPANT) {
            portals.selectPortal(portal, session.getUser())
            session.setCurrentPortal(portal.key)
            _events.tryEmit(PortalEvent.Home)
        } else {
            _events.tryEmit(PortalEvent.Toast("请在微信小程序使用工作台"))
        }
    }

    fun askLogout() = _state.update { it.copy(confirmLogout = true) }
    fun cancelLogout() = _state.update { it.copy(confirmLogout = false) }

    fun logout() {
        // The dialog closes at once, and LoggedOut is emitted only after auth.logout returns
        // without throwing.
        _state.update { it.copy(confirmLogout = false) }
        viewModelScope.launch {
            auth.logout()
            _events.tryEmit(PortalEvent.LoggedOut)
        }
    }
}
