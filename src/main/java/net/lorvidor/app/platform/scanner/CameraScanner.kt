/*
 * Compose QR scanner built on a pluggable FrameSource. The composable opens the source once in a
 * TextureView and decodes each delivered frame with zxing on the thread that delivers it. Results
 * and errors are posted to the main thread. Pause, torch and callbacks are read through updated
 * state, so recomposition does not reopen the source. DeviceCamera opens the back camera on its
 * own HandlerThread. Every step that uses its camera and torch fields is posted to that thread,
 * which close() ends.
 */
package net.lorvidor.app.platform.scanner

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.TextureView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/** Where [CameraScanner] gets its frames: the device camera in the app. */
interface FrameSource {
    /** Shows the preview in [preview] and hands every frame to [onFrame] until [close]. */
    fun open(preview: TextureView, onFrame: (LuminanceSource) -> Unit, onError: (String) -> Unit)
    /**
     * The value is kept by the source, so a call made before the camera opens still takes effect.
     */
    fun setTorch(on: Boolean)
    fun close()
}

/** Makes the frame source of each mounted scanner. A test puts a stand-in here. */
var cameraFrameSource: () -> FrameSource = { DeviceCamera() }

/** Camera preview that decodes QR codes with zxing and reports each decoded text to [onScan]. */
@Composable
fun CameraScanner(
    modifier: Modifier = Modifier,
    paused: Boolean,
    torch: Boolean,
    onScan: (String) -> Unit,
    onError: (String) -> Unit,
) {
    // rememberUpdatedState lets the callbacks, set up once in the factory, read the latest pause
    // flag and handlers.
    val currentPaused by rememberUpdatedState(paused)
    val currentOnScan by rememberUpdatedState(onScan)
    val currentOnError by rememberUpdatedState(onError)
    // Created once when the scanner enters composition and kept across recompositions.
    val source = remember { cameraFrameSource() }
    val main = remember { Handler(Looper.getMainLooper()) }
    // One reader serves all frames and is reset after each decode.
    val reader = remember { QRCodeReader() }
    // The factory runs once per view. The pause flag is checked again in the posted task, since it
    // may change between decoding and delivery.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextureView(context).also { view ->
                source.open(
                    view,
                    onFrame = { frame ->
                        // Frames are decoded on the thread that delivers them; a paused scanner skips them.
                        if (!currentPaused) decode(reader, frame)?.let { text -> main.post { if (!currentPaused) currentOnScan(text) } }
                    },
                    onError = { message -> main.post { currentOnError(message) } },
                )
            }
        },
    )
    // Runs again each time torch changes, and also once when the scanner first appears.
    LaunchedEffect(torch) { source.setTorch(torch) }
    // Keyed on the remembered source, so close() runs only when the scanner leaves composition.
    DisposableEffect(source) { onDispose { source.close() } }
}

private fun decode(reader: QRCodeReader, frame: LuminanceSource): String? =
    try {
        // The frame is binarized, and a frame with no readable QR code throws a ReaderException
        // that yields null.
        reader.decode(BinaryBitmap(HybridBinarizer(frame))).text
    } catch (_: ReaderException) {
        null
    } finally {
        // Runs on success and on failure, so no state from this frame carries over to the next.
        reader.reset()
    }

/** The back camera through android.hardware.Camera, opened on its own thread so frames arrive there. */
@Suppress("DEPRECATION")
private class DeviceCamera : FrameSource {
    /**
     * Started when the instance is created; one thread per DeviceCamera, ended by close().
     */
    private val thread = HandlerThread("camera-scanner").apply { start() }
    private val handler = Handler(thread.looper)
    /**
     * Only touched on the handler thread: start, setTorch and release are all posted there or
     * called from there.
     */
    private var camera: Camera? = null
    /**
     * Remembered, so applyTorch in start applies a torch state set before the camera opened.
     */
    private var torch = false

    override fun open(preview: TextureView, onFrame: (LuminanceSource) -> Unit, onError: (String) -> Unit) {
        preview.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                // The camera opens only once a surface exists to show the preview on.
                handler.post { start(texture, onFrame, onError) }
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                handler.post { release() }
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) = Unit
            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit
        }
    }

    private fun start(texture: SurfaceTexture, onFrame: (LuminanceSource) -> Unit, onError: (String) -> Unit) {
        try {
            // Camera.open() returns null when the device has no back camera, and that becomes the
            // error path.
            val cam = Camera.open() ?: throw IllegalStateException("no back camera")
            camera = cam
            val params = cam.parameters
            // Continuous focus is set only when listed as supported, so unsupported devices keep
            // their default mode.
            if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE in params.supportedFocusModes.orEmpty()) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                cam.parameters = params
            }
            // Read once after the focus change, and used as the width and height of every frame,
            // uncropped and not mirrored.
            val size = cam.parameters.previewSize
            // Rotates only the on-screen preview; the bytes passed to onFrame stay in sensor
            // orientation.
            cam.setDisplayOrientation(90)
            cam.setPreviewTexture(texture)
            cam.setPreviewCallback { data, _ ->
                onFrame(PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))
            }
            // Applied before the preview starts, so an earlier torch request is honoured.
            applyTorch()
            cam.startPreview()
        } catch (e: Exception) {
            // Frees whatever was opened before the error is reported.
            release()
            // The scanner shows its own message for a blank one.
            onError("")
        }
    }

    override fun setTorch(on: Boolean) {
        handler.post {
            torch = on
            applyTorch()
        }
    }

    /**
     * Does nothing until the camera is open, and skips flash modes the device does not list.
     */
    private fun applyTorch() {
        val cam = camera ?: return
        // Parameter failures are swallowed, so a torch failure never reaches onError.
        runCatching {
            val params = cam.parameters
            val mode = if (torch) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            if (mode in params.supportedFlashModes.orEmpty()) {
                params.flashMode = mode
                cam.parameters = params
            }
        }
    }

    override fun close() {
        handler.post {
            release()
            // Quits after release in the same task, so tasks posted earlier still run and later
            // posts are dropped.
            thread.quitSafely()
        }
    }

    private fun release() {
        camera?.run {
            // The callback is cleared before the preview stops, so no frame is delivered to a
            // released camera.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }
}
