/*
 * Stands in for the device camera behind CameraScanner (platform/scanner): install it with
 * `cameraFrameSource = { camera }`, then feed it a bitmap; it reaches the scanner as a camera frame, which zxing
 * decodes as it decodes the real camera's frames.
 */
package net.lorvidor.stub.device

import android.graphics.Bitmap
import android.graphics.Color
import android.view.TextureView
import com.google.zxing.BarcodeFormat
import com.google.zxing.LuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.qrcode.QRCodeWriter
import net.lorvidor.app.platform.scanner.FrameSource

class QrCamera : FrameSource {
    private var onFrame: ((LuminanceSource) -> Unit)? = null
    var torch = false
        private set

    override fun open(preview: TextureView, onFrame: (LuminanceSource) -> Unit, onError: (String) -> Unit) {
        this.onFrame = onFrame
    }

    override fun setTorch(on: Boolean) {
        torch = on
    }

    override fun close() {
        onFrame = null
    }

    /** Hands [image] to the scanner as one frame, on the calling thread. */
    fun feed(image: Bitmap) {
        val pixels = IntArray(image.width * image.height)
        image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
        onFrame?.invoke(RGBLuminanceSource(image.width, image.height, pixels))
    }

    companion object {
        /** A printed QR code of [text], with a white margin, as the camera would see it. */
        fun qrImage(text: String, size: Int = 240): Bitmap {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            val image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            for (y in 0 until size) for (x in 0 until size) image.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            return image
        }
    }
}
