/*
 * Implements SecureStore with plain string reads and writes in the private SharedPreferences file
 * "nova_secure", kept apart from the key-value store's file.
 */
package net.lorvidor.app.core.storage

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** [SecureStore] on its own private SharedPreferences file, apart from the plain store. */
class EncryptedSecureStore @Inject constructor(@ApplicationContext context: Context) : SecureStore {
    private val prefs = context.getSharedPreferences("nova_secure", Context.MODE_PRIVATE)

    override fun get(key: String): String? = prefs.getString(key, null)
    /**
     * apply() writes to disk in the background, but a get() made afterwards already sees the new
     * value.
     */
    override fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()
    override fun remove(key: String) = prefs.edit().remove(key).apply()
}
