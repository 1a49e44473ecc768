package net.lorvidor.app.core.entry

/**
 * 待处理入口：携带令牌，登录后继续接力。
 *
 * entryId：同一入口事件的稳定 id —— 同一 token 在 TTL 内再次进入时复用同一 id。
 */
data class PendingEntry(
    val token: String,
    val source: String, // nfc | entry
    val entryId: String,
    val createdAt: Long,
)
