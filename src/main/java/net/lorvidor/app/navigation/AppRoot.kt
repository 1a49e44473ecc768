/*
 * Hosts the app's navigation shell: a single NavHostController drives every screen, and a bottom
 * tab bar appears only on the tab routes. AppRoot layers the nav host, the toast host, the launch
 * splash or skeleton and an optional login dialog in one Box, with later children drawn on top.
 * Navigation commands from AppViewModel are collected once per composition and may write the
 * shared login-prompt state that the dialog reads. AppNavHost builds its navigate, back,
 * tab-select and relaunch lambdas from the controller and hands them to the feature screens as
 * callbacks.
 */
package net.lorvidor.app.navigation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import net.lorvidor.app.R
import net.lorvidor.app.feature.auth.LoginScreen
import net.lorvidor.app.feature.benefit.BenefitDetailScreen
import net.lorvidor.app.feature.benefit.BenefitScreen
import net.lorvidor.app.feature.benefit.VerifyCodeScreen
import net.lorvidor.app.feature.benefit.WalletScreen
import net.lorvidor.app.feature.complete.CompleteScreen
import net.lorvidor.app.feature.home.HomeScreen
import net.lorvidor.app.feature.launch.BrandSplash
import net.lorvidor.app.feature.launch.HomeSkeleton
import net.lorvidor.app.feature.launch.LaunchPhase
import net.lorvidor.app.feature.launch.LaunchViewModel
import net.lorvidor.app.feature.legal.LegalScreen
import net.lorvidor.app.feature.notifications.NotificationsScreen
import net.lorvidor.app.feature.points.PointsScreen
import net.lorvidor.app.feature.profile.PortalScreen
import net.lorvidor.app.feature.profile.ProfileScreen
import net.lorvidor.app.feature.ranking.RankingScreen
import net.lorvidor.app.feature.scan.ScanScreen
import net.lorvidor.app.feature.settings.AccountCancelScreen
import net.lorvidor.app.feature.settings.AccountProfileScreen
import net.lorvidor.app.feature.settings.SettingsScreen
import net.lorvidor.app.feature.task.PointIssueScreen
import net.lorvidor.app.feature.task.StairGuideScreen
import net.lorvidor.app.feature.task.TaskScreen
import net.lorvidor.app.feature.wellness.CalendarScreen
import net.lorvidor.app.feature.wellness.DailyGoalScreen
import net.lorvidor.app.feature.wellness.RiskScreen
import net.lorvidor.app.ui.components.ConfirmDialog
import net.lorvidor.app.ui.components.LocalToast
import net.lorvidor.app.ui.components.ToastController
import net.lorvidor.app.ui.components.ToastHost
import net.lorvidor.app.ui.theme.Tokens
import net.lorvidor.app.ui.theme.LorvidorTheme

/**
 * Order sets the tab bar's left-to-right order; ParticipantTabBar reads each entry's route, label,
 * icon and activeIcon, and a tab is highlighted only when its route string equals the current
 * destination route.
 */
private val tabs = listOf(
    Tab("home", "首页", R.drawable.mp_tab_home, R.drawable.mp_tab_home_active),
    Tab("benefit", "商城", R.drawable.mp_tab_shop, R.drawable.mp_tab_shop_active),
    Tab("profile", "我的", R.drawable.mp_tab_profile, R.drawable.mp_tab_profile_active),
)

@Composable
fun AppRoot(launchViewModel: LaunchViewModel, appViewModel: AppViewModel = hiltViewModel()) {
    // Both flows come from the launch view model and are collected only while the lifecycle is at
    // least started.
    val phase by launchViewModel.phase.collectAsStateWithLifecycle()
    val sessionReady by launchViewModel.sessionReady.collectAsStateWithLifecycle()
    val host = remember { SnackbarHostState() }
    // The same controller wraps the snackbar state given to ToastHost below and is provided
    // through LocalToast, so toasts raised by screens show in that host.
    val toast = remember { ToastController(host) }
    val controller = rememberNavController()
    // The raw state object is kept so it can be passed to the command collector, which can set a
    // prompt; the delegated var below reads and clears that same state for the dialog.
    val loginPromptState = remember { mutableStateOf<NavCommand.LoginPrompt?>(null) }
    var loginPrompt by loginPromptState

    // Restarts whenever sessionReady changes but flushes only on the true transition; a change
    // back to false does nothing.
    LaunchedEffect(sessionReady) { if (sessionReady) appViewModel.flushEntries() }
    // Keyed on Unit, so collection starts once and lasts as long as AppRoot stays composed; the
    // controller is remembered, so the collector keeps a valid reference.
    LaunchedEffect(Unit) {
        appViewModel.navigation.commands.collect(NavCommandCollector(controller, toast, loginPromptState))
    }

    LorvidorTheme {
        CompositionLocalProvider(LocalToast provides toast) {
            Box(Modifier.fillMaxSize()) {
                AppNavHost(controller, appViewModel)
                ToastHost(host)
                // Drawn after the nav host and toast host, so the splash or skeleton covers both
                // until the phase reaches READY, which adds nothing.
                when (phase) {
                    LaunchPhase.SPLASH -> BrandSplash()
                    LaunchPhase.SKELETON -> HomeSkeleton()
                    LaunchPhase.READY -> Unit
                }
                // Shown only while a prompt is set; both buttons clear it first so the dialog
                // leaves on the next recomposition, and only confirm opens the login route with
                // the prompt's entry.
                loginPrompt?.let { prompt ->
                    ConfirmDialog(
                        prompt.title,
                        prompt.content,
                        "去登录",
                        "继续浏览",
                        onConfirm = { loginPrompt = null; controller.navigate(Routes.login(prompt.entry)) },
                        onDismiss = { loginPrompt = null },
                    )
                }
            }
        }
    }
}

@Composable
private fun AppNavHost(controller: NavHostController, model: AppViewModel) {
    // Observed as state, so the route and tab-bar visibility recompute on every back stack change.
    val entry by controller.currentBackStackEntryAsState()
    // This is the registered route pattern, such as "login?entry={entry}", not the filled-in path,
    // so it is what gets compared with Routes.tabs.
    val route = entry?.destination?.route
    val showTabs = route in Routes.tabs
    // launchSingleTop stops a second copy of a destination being pushed when it is already on top,
    // for example on a double tap.
    val navigate: (String) -> Unit = { target -> controller.navigate(target) { launchSingleTop = true } }
    // popBackStack returns false when nothing can be popped; relaunching home then keeps the host
    // from being left without a screen.
    val back: () -> Unit = { if (!controller.popBackStack()) controller.reLaunch("home") }
    val goHome: () -> Unit = { controller.reLaunch("home") }
    // Pops to the start destination while saving the state of what is popped, then restores the
    // target's saved state, so each tab keeps its own stack and scroll position across switches.
    val selectTab: (String) -> Unit = { target ->
        controller.navigate(target) {
            popUpTo(controller.graph.findStartDestination().id) { saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    }
    // Zero content insets mean the padding passed in comes only from the bottom bar; the tab bar
    // handles the navigation-bar inset itself, and consumeWindowInsets keeps screens from applying
    // that space again.
    Scaffold(
        bottomBar = { if (showTabs) ParticipantTabBar(route, selectTab) },
        containerColor = Tokens.Colors.page,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        NavHost(controller, "home", Modifier.padding(padding).consumeWindowInsets(padding)) {
            // Tab screens send tab routes through selectTab and everything else through a plain
            // push, so a tab reached from inside a tab still gets saved state.
            composable("home") {
                HomeScreen({ target -> if (target in Routes.tabs) selectTab(target) else navigate(target) })
            }
            composable("benefit") {
                BenefitScreen({ target -> if (target in Routes.tabs) selectTab(target) else navigate(target) })
            }
            composable("profile") {
                ProfileScreen({ target -> if (target in Routes.tabs) selectTab(target) else navigate(target) }, goHome)
            }
            // entry defaults to "0" when the route omits it; with replace set, LoginScreen's
            // target clears the back stack through reLaunch instead of being pushed.
            composable("login?entry={entry}", listOf(navArgument("entry") { type = NavType.StringType; defaultValue = "0" })) {
                LoginScreen(back, { target, replace -> if (replace) controller.reLaunch(target) else navigate(target) })
            }
            composable("legal/{type}", listOf(navArgument("type") { type = NavType.StringType })) {
                // Falls back to "privacy" only if the arguments bundle is missing, since type is a
                // required path segment.
                LegalScreen(it.arguments?.getString("type") ?: "privacy", back)
            }
            composable("risk?from={from}", listOf(navArgument("from") { type = NavType.StringType; defaultValue = "" })) {
                RiskScreen(it.arguments?.getString("from").orEmpty(), back, back)
            }
            // All three query arguments default to empty strings, so Routes.scan() with no values
            // still matches this route.
            composable(
                "scan?token={token}&source={source}&entryId={entryId}",
                listOf(
                    navArgument("token") { type = NavType.StringType; defaultValue = "" },
                    navArgument("source") { type = NavType.StringType; defaultValue = "" },
                    navArgument("entryId") { type = NavType.StringType; defaultValue = "" },
                ),
            ) {
                // Success paths pop up to home, which is kept, before pushing, so scan and
                // anything above home leave the stack; for example home→task→scan becomes
                // home→complete.
                ScanScreen(
                    back,
                    { controller.navigate("task") { popUpTo("home"); launchSingleTop = true } },
                    { controller.navigate("complete") { popUpTo("home"); launchSingleTop = true } },
                    { from -> navigate(Routes.risk(from)) },
                )
            }
            composable("task") {
                TaskScreen(
                    back,
                    goHome,
                    { navigate(Routes.scan()) },
                    { controller.navigate("complete") { popUpTo("home"); launchSingleTop = true } },
                    {
                        // The stair-guide route carries no arguments, so the payload is stored on
                        // the shared view model before navigating and read back by that
                        // destination; the assignment must come first.
                        model.stairGuide.payload = it
                        navigate("stair-guide")
                    },
                    { description, checkpointId -> navigate(Routes.pointIssue(description, checkpointId)) },
                )
            }
            composable("stair-guide") {
                StairGuideScreen(model.stairGuide.payload, back) { description, checkpointId ->
                    navigate(Routes.pointIssue(description, checkpointId))
                }
            }
            composable(
                "point-issue?description={description}&checkpointId={checkpointId}",
                listOf(
                    navArgument("description") { type = NavType.StringType; defaultValue = "" },
                    navArgument("checkpointId") { type = NavType.StringType; defaultValue = "0" },
                ),
            ) {
                // checkpointId travels as text and is parsed here: "42" gives 42L, while an empty
                // or non-numeric value such as "abc" gives 0L.
                PointIssueScreen(
                    it.arguments?.getString("description").orEmpty(),
                    it.arguments?.getString("checkpointId")?.toLongOrNull() ?: 0L,
                    back,
                )
            }
            composable("complete") {
                CompleteScreen(
                    goHome,
                    { selectTab("benefit") },
                    { navigate("points") },
                    { navigate(Routes.ranking("today")) },
                    { navigate("daily-goal") },
                    { navigate("account-profile") },
                )
            }
            composable("points") {
                PointsScreen(back, { selectTab("benefit") })
            }
            composable("daily-goal") { DailyGoalScreen(back) }
            composable("calendar") { CalendarScreen(back) }
            // period defaults to "today"; RankingScreen is handed only the back callback here.
            composable("ranking?period={period}", listOf(navArgument("period") { type = NavType.StringType; defaultValue = "today" })) {
                RankingScreen(back)
            }
            composable("notifications") { NotificationsScreen(back) }
            composable("settings") { SettingsScreen(back, navigate, goHome) }
            // Relaunching to the login route pops the start destination too, because the route is
            // not "home", leaving login as the only entry.
            composable("account-cancel") { AccountCancelScreen(back, { controller.reLaunch(Routes.login()) }) }
            composable("account-profile") { AccountProfileScreen(back) }
            composable("portal") {
                PortalScreen(back, goHome, { controller.reLaunch(Routes.login()) })
            }
            composable("wallet") { WalletScreen(back, navigate) }
            // itemId and orderId below have no defaults, so these routes match only when the
            // segment is present.
            composable("benefit/{itemId}", listOf(navArgument("itemId") { type = NavType.StringType })) {
                BenefitDetailScreen(back, navigate)
            }
            composable("verify-code/{orderId}", listOf(navArgument("orderId") { type = NavType.StringType })) {
                VerifyCodeScreen(back)
            }
        }
    }
}

// Clears the back stack down to the start destination, which is kept only when relaunching home.
fun NavHostController.reLaunch(route: String) = navigate(route) {
    // With a stack of home→task→complete, reLaunch("home") pops down to home and launchSingleTop
    // reuses it, while reLaunch to login also removes home.
    popUpTo(graph.findStartDestination().id) { inclusive = route != "home" }
    launchSingleTop = true
}

@Composable
private fun ParticipantTabBar(current: String?, onSelect: (String) -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        // A 5dp gradient from transparent to the shadow colour fakes an upward shadow above the
        // hairline divider.
        Box(Modifier.fillMaxWidth().height(5.dp).background(Brush.verticalGradient(listOf(Color.Transparent, Tokens.Colors.tabShadow))))
        Box(Modifier.fillMaxWidth().height(0.5.dp).background(Tokens.Colors.line))
        // The background comes before navigationBarsPadding, so it also fills the system bar
        // inset, and height applies inside that padding, making the bar tabBarHeight plus the
        // inset.
        Row(
            Modifier.fillMaxWidth().background(Tokens.Colors.white.copy(alpha = 0.98f)).navigationBarsPadding().height(Tokens.Size.tabBarHeight),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            tabs.forEach { tab ->
                val selected = current == tab.route
                // Remembered per loop position; the tab list is fixed, so each tab keeps the same
                // source across recompositions.
                val interaction = remember { MutableInteractionSource() }
                // Equal weights split the width evenly, and a null indication turns off the press
                // ripple while keeping the click.
                Column(
                    Modifier.weight(1f).height(Tokens.Size.tabBarHeight).clickable(interactionSource = interaction, indication = null) { onSelect(tab.route) },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Image(painterResource(if (selected) tab.activeIcon else tab.icon), null, Modifier.size(19.dp))
                    Spacer(Modifier.height(2.dp))
                    Text(
                        tab.label,
                        color = if (selected) Tokens.Colors.tabSelected else Tokens.Colors.tabUnselected,
                        fontSize = Tokens.Type.tab,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                        lineHeight = Tokens.Type.tab * 1.2f,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
