package net.lorvidor.app.core.entry

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * /s/{token} 与 /n/{token} 的 token 解析。
 * + 保持，已编码 %2B 仅解码一次，不把 + 当作空格；
 * 未匹配到入口格式的原文 token 保持完整。
 */
object EntryTokenParser {
    private val markerPattern = Regex("/(?:s|n)/([^/?#]+)")
    private val queryPattern = Regex("[?&]token=([^&#]+)")

    fun resolve(raw: String?): String {
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isEmpty()) return ""
        // Decoding the whole string first lets encoded slashes such as %2F match the marker
        // pattern; the token found in it is already decoded.
        val whole = decodeComponent(trimmed) ?: trimmed
        markerPattern.find(whole)?.let { match -> return match.groupValues[1] }
        queryPattern.find(whole)?.let { match -> return match.groupValues[1] }
        return whole
    }

    /** 只解码一次（用 UTF-8）；不含 % 则保持原样，解码失败返回 null。预先把字面 + 转义为 %2B，避免被当成空格。 */
    fun decodeComponent(value: String): String? {
        if ('%' !in value) return value
        return try {
            // Turning a literal + into %2B keeps it as + instead of a space.
            URLDecoder.decode(value.replace("+", "%2B"), "UTF-8")
        } catch (e: Exception) {
            null
        }
    }

    fun buildEntryUrl(entryBaseUrl: String, token: String, nfc: Boolean = true): String {
        // URLEncoder gives + for a space, which must be %20 in a path segment.
        val encoded = URLEncoder.encode(token, "UTF-8").replace("+", "%20")
        val prefix = if (nfc) "/n/" else "/s/"
        // Trailing slashes are trimmed so the joined URL has a single slash before the prefix.
        return entryBaseUrl.trimEnd('/') + prefix + encoded
    }
}
