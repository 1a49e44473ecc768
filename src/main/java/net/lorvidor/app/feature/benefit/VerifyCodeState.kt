/*
 * Immutable state for the voucher-code screen. Its defaults describe the first load: loading is
 * true, text fields are empty, order, store and QR bitmap are null, and both time values are zero.
 */
package net.lorvidor.app.feature.benefit

import android.graphics.Bitmap

data class VerifyCodeState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val order: OrderCard? = null,
    val store: StoreLocation? = null,
    val voucherCode: String = "",
    val validUntil: String = "",
    val instructions: String = "",
    val qrBitmap: Bitmap? = null,
    val displayDigits: List<Char> = emptyList(),
    val expireAt: Long = 0L,
    val countdown: Long = 0L,
    val error: String = ""
)
