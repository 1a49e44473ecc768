/*
 * Routes deep-link and NFC entries. handle stores any invite code, drops quick repeats, and
 * registers the entry in PendingEntryStore, then emits a login prompt, a toast or the scan route.
 * This singleton keeps the last accepted token and time across calls. continueAfterLogin later
 * reads the still-pending entry and returns a route instead of emitting one.
 */
package net.lorvidor.app.core.entry

import javax.inject.Inject
import javax.inject.Singleton
import net.lorvidor.app.core.portal.Portal
import net.lorvidor.app.core.portal.PortalResolver
import net.lorvidor.app.core.session.SessionStore
import net.lorvidor.app.core.storage.KeyValueStore
import net.lorvidor.app.navigation.NavCommand
import net.lorvidor.app.navigation.NavigationEvents
import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.platform.deeplink.DeepLinkEntry

/**
 * 入口协调：接收深链/NFC 入口。
 * - 邀请码：去空白并转大写后存入 nova_pending_invite_code。
 * - 同一 entry token 在 30 秒内重复到达时忽略。
 * - 未登录：回主页并出登录提示。
 * - 已登录：按端处理，其余跳 scan 页。
 */
@Singleton
class EntryCoordinator @Inject constructor(
    private val pendingEntries: PendingEntryStore,
    private val session: SessionStore,
    private val portals: PortalResolver,
    private val store: KeyValueStore,
    private val navigation: NavigationEvents,
) {
    /**
     * These are set only after an entry passes the repeat check, so rejected repeats never extend
     * the guard window.
     */
    private var lastLaunchToken: String = ""
    private var lastLaunchAt: Long = 0L

    /** 深链/NFC 入口：记录邀请码与待处理入口，再按登录状态与端导航。 */
    fun handle(entry: DeepLinkEntry) {
        entry.inviteCode?.takeIf { it.isNotBlank() }?.let {
            store.putString("nova_pending_invite_code", it.trim().uppercase())
        }
        val token = entry.token
        // An entry with no token stops here, though any invite code above has already been saved.
        if (token.isEmpty()) return
        val now = System.currentTimeMillis()
        // Only the "entry" source is throttled, and nfc always passes. Example: the same token
        // arriving 10 s after the last accepted one is dropped while the guard is longer than 10
        // s.
        val fresh = entry.source != "entry" || token != lastLaunchToken ||
            (now - lastLaunchAt) >= PendingEntryStore.ENTRY_LAUNCH_GUARD_MS
        if (!fresh) return
        lastLaunchToken = token
        lastLaunchAt = now
        val pending = pendingEntries.ensure(token, entry.source)
        // A consumed entryId means the scan page already received this entry.
        if (pendingEntries.isConsumed(pending.entryId)) return
        // The entry is left unconsumed here, which is what continueAfterLogin picks up later.
        if (!session.isLoggedIn()) {
            // 入口已记录，回主页并提示登录。
            navigation.emit(NavCommand.ReLaunch("home"))
            navigation.emit(
                NavCommand.LoginPrompt(
                    title = "登录后开始爬楼",
                    content = "已记录点位信息，登录后即可开始本次爬楼；现在可以继续浏览。",
                    true,
                ),
            )
            return
        }
        // Merchant NFC entries, and property users who can activate checkpoints, stop with a toast
        // and stay unconsumed. Every other case falls through to the scan route.
        when (portals.currentPortal()) {
            // 商家端不处理点位 NFC。
            Portal.MERCHANT -> if (entry.source == "nfc") {
                navigation.emit(NavCommand.Toast("商家端不处理点位 NFC"))
                return
            }
            // 物业端可激活点位时提示到小程序完成。
            Portal.PROPERTY -> if (portals.canActivateCheckpoint(session.getPermissions())) {
                navigation.emit(NavCommand.Toast("点位激活请在微信小程序物业端完成"))
                return
            }
            else -> Unit
        }
        // Handed to the scan page: the same entry arriving again is not handled twice.
        pendingEntries.markConsumed(pending.entryId)
        navigation.emit(NavCommand.To(Routes.scan(token, entry.source, pending.entryId)))
    }

    /** 登录后的接力落点：物业可激活点位时提示并清除待处理入口，其余携令牌扫码。 */
    fun continueAfterLogin(): String? {
        val pending = pendingEntries.current() ?: return null
        // Unlike handle, this check ignores the current portal and looks only at permissions.
        if (portals.canActivateCheckpoint(session.getPermissions())) {
            navigation.emit(NavCommand.Toast("点位激活请在微信小程序物业端完成"))
            pendingEntries.clear()
            return null
        }
        // The entry is not marked consumed on this path.
        return Routes.scan(pending.token, pending.source, pending.entryId)
    }
}
