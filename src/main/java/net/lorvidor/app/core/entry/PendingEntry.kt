package net.lorvidor.app.core.entry

/** 待处理入口：携带令牌，登录后继续接力。 */
data class PendingEntry(
    val token: String,
    val source: String, // nfc | entry
    val entryId: String,
    val createdAt: Long,
)
