/*
 * Runs each NavCommand it receives from a flow. To and ReLaunch act on the NavHostController,
 * LoginPrompt is stored in shared Compose state for a dialog to observe, and Toast goes to the
 * toast controller.
 */
package net.lorvidor.app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import androidx.navigation.NavGraph.Companion.findStartDestination
import kotlinx.coroutines.flow.FlowCollector
import net.lorvidor.app.ui.components.ToastController

internal class NavCommandCollector(
    private val navController: NavHostController,
    private val toast: ToastController,
    private val loginPrompt: MutableState<NavCommand.LoginPrompt?>,
) : FlowCollector<NavCommand> {
    override suspend fun emit(value: NavCommand) {
        when (value) {
            is NavCommand.To -> navController.navigate(value.route) {
                // Removes the back-stack entries above the graph's start destination before
                // navigating. The start destination itself stays, because inclusive is not set.
                if (value.popUpToRoot) popUpTo(navController.graph.findStartDestination().id)
                launchSingleTop = value.singleTop
            }
            is NavCommand.ReLaunch -> navController.reLaunch(value.route)
            is NavCommand.LoginPrompt -> loginPrompt.value = value
            is NavCommand.Toast -> toast.show(value.message)
        }
    }
}
