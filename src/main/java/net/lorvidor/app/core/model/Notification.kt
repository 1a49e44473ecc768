package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class Notification(
    @Serializable(with = SafeStringSerializer::class)
    val id: String = "",
    val title: String? = null,
    val content: String? = null,
    val templateCode: String? = null,
    val extraData: JsonElement? = null,
    val createdAt: String? = null,
    val sendAt: String? = null,
    /** 已读时间；null / 空表示未读。 */
    val readAt: String? = null,
) {
    /**
     * Whitespace-only readAt also counts as unread.
     */
    val unread: Boolean get() = readAt.isNullOrBlank()
    /**
     * createdAt wins even when empty; sendAt is used only when createdAt is null.
     */
    val time: String? get() = createdAt ?: sendAt
}
