package net.lorvidor.app.navigation

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

@Singleton
class NavigationEvents @Inject constructor() {
    /**
     * trySend never suspends. Commands wait until AppRoot collects them (an entry handled in
     * onCreate comes before the first composition); one beyond eight pending is dropped.
     */
    private val _commands = Channel<NavCommand>(capacity = 8)
    val commands: Flow<NavCommand> = _commands.receiveAsFlow()
    fun emit(command: NavCommand) { _commands.trySend(command) }
}
