/*
 * Defines the four portals, each with a stored key and a display label.
 */
package net.lorvidor.app.core.portal

enum class Portal(val key: String, val displayName: String) {
    PARTICIPANT("participant", "用户端"),
    PROPERTY("property", "物业端"),
    MERCHANT("merchant", "商家端"),
    VERIFIER("verifier", "核销员");

    companion object {
        /**
         * Returns null for a null or unknown key, so each caller picks its own fallback.
         */
        fun fromKey(key: String?): Portal? = entries.firstOrNull { it.key == key }
    }
}
