package net.lorvidor.app.platform.deeplink

/** 入口事件：点位 token、来源（entry | nfc）与可选邀请码。 */
data class DeepLinkEntry(val token: String, val source: String, val inviteCode: String? = null)
