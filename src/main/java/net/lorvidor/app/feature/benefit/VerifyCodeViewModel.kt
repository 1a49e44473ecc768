/*
 * Loads the order named by the saved orderId, checks that it is usable and fills display fields,
 * then fetches a verification token and turns it into a QR bitmap. The bitmap comes from a base64
 * data URL when one decodes, otherwise from the token content rendered locally. A one-second timer
 * recomputes the countdown from expireAt and calls refreshCode once ten or fewer seconds remain.
 * All UI data goes through one MutableStateFlow. The refreshing flag blocks overlapping fetches,
 * and timer and refreshJob hold the running coroutines so each restart cancels the previous one.
 */
package net.lorvidor.app.feature.benefit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lorvidor.app.core.data.BenefitRepository
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.ui.components.Format

/**
 * 核销码页面：展示动态核销二维码，距过期不足阈值时自动刷新。
 *
 * 二维码来源：
 * - token.resolvedQrDataUrl（DataURL）→ Base64 解码成 Bitmap
 * - 否则 token.resolvedQrContent → 本地渲染
 */
@HiltViewModel
class VerifyCodeViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val benefits: BenefitRepository,
    private val urlResolver: UrlResolver,
) : ViewModel() {

    /**
     * Reading the value as Any and going through toString accepts both a String and a numeric
     * saved value. A missing or non-numeric value becomes 0, which init treats as no order; for
     * example "42" gives 42 and "abc" gives 0.
     */
    private val orderId: Long = savedState.get<Any>("orderId")?.toString()?.toLongOrNull() ?: 0L

    private val _state = MutableStateFlow(VerifyCodeState())
    val state: StateFlow<VerifyCodeState> = _state

    private var timer: Job? = null
    private var refreshJob: Job? = null

    init {
        if (orderId == 0L) {
            _state.update { it.copy(loading = false, error = "核销订单不存在") }
        } else {
            load()
        }
    }

    fun load() {
        // Clears an earlier error so a retry starts clean; loading is reset in finally whether the
        // load succeeds or fails.
        _state.update { it.copy(loading = true, error = "") }
        viewModelScope.launch {
            try {
                // Fetches the whole order list and picks the matching id; no match throws, so the
                // catch below shows the message.
                val order = benefits.myOrders().firstOrNull { it.id == orderId }
                    ?: throw IllegalStateException("没有找到这张优惠券")
                if (order.status != "usable") throw IllegalStateException("这张优惠券当前不可核销")
                val decorated = BenefitPresentation.decorateOrder(order, urlResolver)
                val storeLocation = BenefitPresentation.storeLocationOf(order)
                // Fallback order is voucherCode, then orderNo, then the numeric id, skipping blank
                // strings; voucherCode "" with orderNo "A1" gives "A1".
                val fullVoucherCode = order.voucherCode?.takeIf { it.isNotBlank() }
                    ?: order.orderNo?.takeIf { it.isNotBlank() }
                    ?: order.id.toString()
                val benefitText = order.benefitDescription ?: order.description ?: order.usageInstructions ?: ""
                val description = if (benefitText.trim().isNotEmpty()) benefitText.trim() else
                    "请在有效期内向门店出示本页核销码，核销后不可撤销。"
                // The "长期有效" label is replaced by null before formatting, so it is never handed to
                // the date formatter as a date.
                val expiresLabel = Format.shortDate(
                    decorated.expiresLabel?.takeIf { it != "长期有效" }
                )
                _state.update {
                    it.copy(
                        order = decorated,
                        store = storeLocation.copy(
                            address = storeLocation.address.ifEmpty { "商家地址待补充" },
                        ),
                        voucherCode = fullVoucherCode,
                        validUntil = expiresLabel,
                        instructions = description,
                    )
                }
                // refreshCode launches its own coroutine and returns at once, so this load's
                // finally does not wait for the token.
                refreshCode()
            } catch (error: Throwable) {
                _state.update { it.copy(error = BenefitViewModel.benefitErrorMessage(error, "核销码加载失败")) }
            } finally {
                _state.update { it.copy(loading = false) }
            }
        }
    }

    /** 刷新动态码（自动滚码 / 手动）。 */
    fun refreshCode() {
        // The flag is set only once the launched coroutine runs, so a second call arriving before
        // then is covered by the cancel below.
        if (_state.value.refreshing) return
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            _state.update { it.copy(refreshing = true, error = "") }
            try {
                val token = benefits.verifyToken(orderId)
                // Converted to epoch seconds to match System.currentTimeMillis() / 1000 in the
                // countdown.
                val expireAt = Format.toEpochSeconds(token.resolvedExpireAt)
                // Decoding and pixel rendering run on Dispatchers.Default, off the main thread;
                // blank content with no usable data URL yields null.
                val qr = withContext(Dispatchers.Default) {
                    decodeDataUrl(token.resolvedQrDataUrl)
                        ?: token.resolvedQrContent.takeIf { it.isNotBlank() }?.let { renderQr(it) }
                }
                if (qr == null) throw IllegalStateException("服务端未返回二维码")
                _state.update {
                    it.copy(
                        qrBitmap = qr,
                        displayDigits = token.resolvedDisplayCode.takeLast(4).toList(),
                        expireAt = expireAt,
                        countdown = maxOf(expireAt - System.currentTimeMillis() / 1000, 0),
                    )
                }
                // Restarted after each successful token so the loop reads the new expireAt.
                startTimer()
            } catch (error: Throwable) {
                _state.update { it.copy(error = BenefitViewModel.benefitErrorMessage(error, "动态核销码获取失败")) }
            } finally {
                _state.update { it.copy(refreshing = false) }
            }
        }
    }

    private fun startTimer() {
        timer?.cancel()
        timer = viewModelScope.launch {
            while (isActive) {
                delay(1000)
                // Recomputed from the clock on each tick rather than decremented, so late ticks do
                // not add drift.
                val nextLeft = maxOf(_state.value.expireAt - System.currentTimeMillis() / 1000, 0)
                _state.update { it.copy(countdown = nextLeft) }
                // With a threshold of 10, a code expiring at 100 refreshes on the first tick at or
                // after 90. If the fetch fails, expireAt is unchanged and a later tick tries
                // again.
                if (nextLeft <= REFRESH_THRESHOLD_SECONDS && !_state.value.refreshing) {
                    refreshCode()
                }
            }
        }
    }

    /**
     * Stops only the countdown; the next successful refreshCode starts it again.
     */
    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    override fun onCleared() {
        stopTimer()
        super.onCleared()
    }

    companion object {
        /** 动态码距过期多少秒触发自动滚码。 */
        const val REFRESH_THRESHOLD_SECONDS = 10L

        /** 解码 `data:image/...;base64,...` DataURL 为 Bitmap；非 DataURL 或解码失败返回 null。 */
        fun decodeDataUrl(dataUrl: String): Bitmap? {
            // Accepts only a data:image/<type>;base64, prefix, ignoring case, and decodes
            // everything after the first comma. Bad base64 throws and becomes null through
            // runCatching; decodeByteArray also gives null for bytes that are not an image.
            if (!Regex("^data:image/\\w+;base64,", RegexOption.IGNORE_CASE).containsMatchIn(dataUrl)) return null
            return runCatching {
                val bytes = Base64.decode(dataUrl.substringAfter(","), Base64.DEFAULT)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }.getOrNull()
        }

        /** 渲染 ARGB_8888 二维码（深色模块 0xFF111111 / 白底 0xFFFFFFFF）；失败返回 null。 */
        fun renderQr(content: String, size: Int = 640): Bitmap? {
            return runCatching {
                val hints = mapOf(
                    EncodeHintType.MARGIN to 1,
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
                    EncodeHintType.CHARACTER_SET to "UTF-8",
                )
                // MARGIN 1 keeps a one-module quiet zone, and the matrix is sized to the requested
                // size by size pixels.
                val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
                val pixels = IntArray(size * size)
                for (y in 0 until size) for (x in 0 until size) {
                    // Stored row-major at y * size + x; at the default 640 the array holds 409,600
                    // pixels.
                    pixels[y * size + x] = if (matrix[x, y]) 0xFF111111.toInt() else 0xFFFFFFFF.toInt()
                }
                Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
            }.getOrNull()
        }
    }
}
