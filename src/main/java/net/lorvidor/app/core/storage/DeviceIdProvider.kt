package net.lorvidor.app.core.storage

import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton

/** A random device id, made once and kept in the [KeyValueStore]. */
@Singleton
class DeviceIdProvider @Inject constructor(private val store: KeyValueStore) {
    fun deviceId(): String = store.getString("nova_device_id")?.takeIf { it.isNotBlank() }
        ?: "android-${randomToken(16)}".also { store.putString("nova_device_id", it) }

    companion object {
        private val random = SecureRandom()

        /** [length] random base-36 characters. */
        fun randomToken(length: Int): String =
            (1..length).joinToString("") { "0123456789abcdefghijklmnopqrstuvwxyz"[random.nextInt(36)].toString() }
    }
}
