package net.lorvidor.app.navigation

/** 底部导航 tab：路由、文案与图标。 */
internal data class Tab(val route: String, val label: String, val icon: Int, val activeIcon: Int)
