/*
 * Defines the one-shot navigation commands: To carries back-stack options, ReLaunch re-enters a
 * route, LoginPrompt carries dialog text, and Toast carries a message.
 */
package net.lorvidor.app.navigation

/** 导航一次性指令：由 [NavigationEvents] 发射，由顶层收集执行。 */
sealed class NavCommand {
    data class To(
        val route: String,
        val popUpToRoot: Boolean = false,
        val singleTop: Boolean = true,
    ) : NavCommand()

    /** 重新进入指定路由。 */
    data class ReLaunch(val route: String) : NavCommand()
    data class LoginPrompt(val title: String, val content: String, val entry: Boolean) : NavCommand()
    data class Toast(val message: String) : NavCommand()
}
