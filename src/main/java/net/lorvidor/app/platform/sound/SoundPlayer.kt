package net.lorvidor.app.platform.sound

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import net.lorvidor.app.feature.settings.SettingsPreferences

/**
 * Plays short feedback tones and haptics, gated by the sound setting.
 */
@Singleton
class SoundPlayer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settings: SettingsPreferences,
) {
    /**
     * Insertion order makes first() the oldest key, which playOnce evicts once more than 100 keys
     * are held.
     */
    private val playedEvents = LinkedHashSet<String>()

    /** Made on the first tone and reused, so each play doesn't hold another native tone generator. */
    private var generator: ToneGenerator? = null

    /**
     * Play a sound for the event if sound is enabled.
     */
    suspend fun play(event: String) {
        // The setting is read fresh on every call, so a toggle applies to the next sound without
        // restarting.
        val enabled = settings.state.first().soundEnabled
        if (!enabled) return

        val tone = when (event) {
            "start" -> ToneGenerator.TONE_PROP_BEEP
            "complete" -> ToneGenerator.TONE_PROP_ACK
            "points" -> ToneGenerator.TONE_PROP_BEEP2
            else -> ToneGenerator.TONE_PROP_BEEP
        }

        // ToneGenerator construction can throw on some devices; a failure here skips the tone but
        // still reaches the vibration below.
        runCatching {
            // Volume 60 on the 0–100 scale, played for 160 ms.
            val generator = generator ?: ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60).also { generator = it }
            generator.startTone(tone, 160)
        }

        vibrateLight()
    }

    /** Play an event at most once per key. */
    suspend fun playOnce(event: String, key: String) {
        // add() returns false for a key already held. The key is recorded before play(), so it
        // counts as used even when sound is disabled.
        if (!playedEvents.add(key)) return
        // After eviction, the oldest key can play again if it comes back.
        if (playedEvents.size > 100) {
            val first = playedEvents.first()
            playedEvents.remove(first)
        }
        play(event)
    }

    /**
     * Fire a short haptic pulse. Best-effort — silently no-ops when the
     * vibrator can't be reached.
     */
    fun vibrateLight() {
        // If the SDK level cannot be read, haptics are skipped entirely.
        val sdk = try {
            Build.VERSION.SDK_INT
        } catch (_: Throwable) {
            return
        }
        runCatching {
            // VibratorManager exists only from API 31 (S). Older releases need the deprecated
            // service.
            val vibrator = if (sdk >= Build.VERSION_CODES.S) {
                val manager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                manager.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }
            vibrator.vibrate(VibrationEffect.createOneShot(30L, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }
}
