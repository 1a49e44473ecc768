package net.lorvidor.app.platform.scanner

import android.os.SystemClock

/** Drops a camera read of the token accepted last when it comes again within [windowMs]. */
class ScanDeduplicator(private val windowMs: Long = 3_000L) {
    private var lastToken = ""
    private var lastAt = 0L

    fun accept(token: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (token == lastToken && now - lastAt < windowMs) return false
        lastToken = token
        lastAt = now
        return true
    }
}
