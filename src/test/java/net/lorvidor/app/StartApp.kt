package net.lorvidor.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import java.io.File
import net.lorvidor.app.feature.launch.LaunchPhase
import net.lorvidor.app.feature.launch.LaunchViewModel
import net.lorvidor.app.testing.Screen
import net.lorvidor.app.testing.waitFor
import net.lorvidor.stub.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app on this machine: the backend stand-in, then MainActivity through LorvidorApp (from the manifest)
 * under Robolectric, optionally with an entry link, until the launch phase is READY. Writes the screen as a PNG
 * (-Dshot, default target/start-app.png) and prints the texts on it. Surefire's default includes skip this class;
 * run it with: mvn -o -q test -Dtest=StartApp [-Dlink=https://www.brand.example/s/TOKEN]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h852dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        StubServer.start()
        val link = System.getProperty("link").orEmpty()
        val intent = if (link.isBlank()) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        Screen.track()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val launch = ViewModelProvider(activity)[LaunchViewModel::class.java]
        waitFor(30_000) { launch.phase.value == LaunchPhase.READY }
        // Lets the first screen's requests answer and draw.
        val settled = System.currentTimeMillis() + 2_000
        waitFor { System.currentTimeMillis() > settled }

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        // Dialogs live in windows of their own: drawn centred over a dimmed screen.
        Screen.windows().filter { it !== decor }.forEach { window ->
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate((decor.width - window.width) / 2f, (decor.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        val out = File(System.getProperty("shot", "target/start-app.png"))
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${out.absolutePath} (${decor.width}x${decor.height})")
        println("texts: " + Screen.texts().joinToString(" | "))
    }
}
