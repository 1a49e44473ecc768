package net.lorvidor.app.navigation

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

@Singleton
class NavigationEvents @Inject constructor() {
    /**
     * tryEmit never suspends. Commands are lost if nothing is subscribed or eight are already
     * pending.
     */
    private val _commands = MutableSharedFlow<NavCommand>(extraBufferCapacity = 8)
    val commands: SharedFlow<NavCommand> = _commands
    fun emit(command: NavCommand) { _commands.tryEmit(command) }
}
