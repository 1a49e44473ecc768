package net.lorvidor.app.core.storage

/** Plain key-value storage for non-secret state. Missing keys read as null, 0 or false. */
interface KeyValueStore {
    fun getString(key: String): String?
    fun putString(key: String, value: String)
    fun getLong(key: String): Long
    fun putLong(key: String, value: Long)
    fun getBoolean(key: String): Boolean
    fun putBoolean(key: String, value: Boolean)
    fun remove(key: String)
    fun removeAll(keys: Collection<String>)
    /** Removes every key that starts with [prefix]. */
    fun clearPrefix(prefix: String)
}
