/*
 * Turns an intent's data URI into a DeepLinkEntry. A path starting with "/n/" marks NFC, and any
 * other path marks entry. A null intent or missing data gives null.
 */
package net.lorvidor.app.platform.deeplink

import android.content.Intent
import net.lorvidor.app.core.entry.EntryTokenParser

/** 解析入口链接 {entryBaseUrl}/s/{token}（扫码）与 /n/{token}（NFC），可带 ?inviteCode=。 */
object DeepLinkParser {
    fun parse(intent: Intent?): DeepLinkEntry? {
        val uri = intent?.data ?: return null
        val source = if (uri.path.orEmpty().startsWith("/n/")) "nfc" else "entry"
        return DeepLinkEntry(EntryTokenParser.resolve(uri.toString()), source, uri.getQueryParameter("inviteCode"))
    }
}
