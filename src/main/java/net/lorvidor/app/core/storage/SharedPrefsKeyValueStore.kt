/*
 * Implements KeyValueStore on the private file "nova_store"; missing keys read as null, 0 or
 * false, so a stored 0 or false looks the same as a missing key.
 */
package net.lorvidor.app.core.storage

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** [KeyValueStore] on one private SharedPreferences file. */
class SharedPrefsKeyValueStore @Inject constructor(@ApplicationContext context: Context) : KeyValueStore {
    private val prefs = context.getSharedPreferences("nova_store", Context.MODE_PRIVATE)

    override fun getString(key: String): String? = prefs.getString(key, null)
    override fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    override fun getLong(key: String): Long = prefs.getLong(key, 0L)
    override fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    override fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
    override fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    override fun remove(key: String) = prefs.edit().remove(key).apply()
    /**
     * Uses one editor and one apply(), so all the removals are committed together.
     */
    override fun removeAll(keys: Collection<String>) =
        prefs.edit().apply { keys.forEach { remove(it) } }.apply()
    /**
     * Filters a snapshot of the current keys and then removes them in one batch. An empty prefix
     * matches every key.
     */
    override fun clearPrefix(prefix: String) =
        removeAll(prefs.all.keys.filter { it.startsWith(prefix) })
}
