package net.lorvidor.app.core.storage

/** Storage for secrets such as the session tokens. */
interface SecureStore {
    fun get(key: String): String?
    fun put(key: String, value: String)
    fun remove(key: String)
}
