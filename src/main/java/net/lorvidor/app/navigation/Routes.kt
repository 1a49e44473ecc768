/*
 * Holds the route patterns, with arguments in braces, and builders that fill those arguments in.
 * Each builder's output must match its pattern's shape for the route to resolve.
 */
package net.lorvidor.app.navigation

import android.net.Uri

object Routes {
    const val HOME = "home"
    const val TASK = "task"
    const val WALLET = "wallet"
    const val BENEFIT = "benefit"      // = 权益页
    const val PORTAL = "portal"
    const val PROFILE = "profile"
    const val RANKING = "ranking?period={period}"
    const val CALENDAR = "calendar"
    const val DAILY_GOAL = "daily-goal"
    const val NOTIFICATIONS = "notifications"   // = 消息中心
    const val POINTS = "points"
    const val BENEFIT_DETAIL = "benefit/{itemId}"
    const val VERIFY_CODE = "verify-code/{orderId}"
    const val LEGAL = "legal/{type}"
    const val SETTINGS = "settings"
    const val ACCOUNT_PROFILE = "account-profile"
    const val ACCOUNT_CANCEL = "account-cancel"
    /** 楼梯引导页。 */
    const val STAIR_GUIDE = "stair-guide"
    /** 登录页；entry 取 1 或 0。 */
    const val LOGIN = "login?entry={entry}"
    const val RISK = "risk?from={from}"
    const val SCAN = "scan?token={token}&source={source}&entryId={entryId}"
    /** 积分问题提交页。 */
    const val POINT_ISSUE = "point-issue?description={description}&checkpointId={checkpointId}"
    /** 任务完成页。 */
    const val COMPLETE = "complete"
    /** 底部导航的 tab 根路由。 */
    val tabs = listOf(HOME, BENEFIT, PROFILE)

    /**
     * Encodes the flag as 1 or 0, so login(true) gives login?entry=1.
     */
    fun login(entry: Boolean = false): String = "login?entry=${if (entry) "1" else "0"}"
    fun legal(type: String): String = "legal/$type"
    /**
     * Inserts from as given, so risk() yields risk?from= with an empty value.
     */
    fun risk(from: String = ""): String = "risk?from=$from"
    /**
     * URI-encodes each value so that an & or = inside a value cannot split the query. For example,
     * token a&b becomes a%26b.
     */
    fun scan(token: String = "", source: String = "", entryId: String = ""): String =
        "scan?token=${Uri.encode(token)}&source=${Uri.encode(source)}&entryId=${Uri.encode(entryId)}"
    fun ranking(period: String = "today"): String = "ranking?period=$period"
    fun benefitDetail(itemId: Long): String = "benefit/$itemId"
    fun verifyCode(orderId: Long): String = "verify-code/$orderId"
    /**
     * Only the description needs encoding. For example, pointIssue("no points", 7) gives
     * point-issue?description=no%20points&checkpointId=7.
     */
    fun pointIssue(description: String, checkpointId: Long): String =
        "point-issue?description=${Uri.encode(description)}&checkpointId=$checkpointId"
}
