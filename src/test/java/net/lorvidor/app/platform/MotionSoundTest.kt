/*
 * Checks MotionCollector against a shadow accelerometer and SoundPlayer against the shadow tone
 * generator. The motion test shows that the collector registers with the sensor manager only after
 * a task segment is bound, and stops listening once it is unbound. The sound test shows that the
 * sound setting in SettingsPreferences decides whether a tone plays.
 */
package net.lorvidor.app.platform

import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.ToneGenerator
import kotlinx.coroutines.runBlocking
import net.lorvidor.app.core.model.TaskInstance
import net.lorvidor.app.feature.settings.SettingsPreferences
import net.lorvidor.app.platform.motion.MotionCollector
import net.lorvidor.app.platform.sound.SoundPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
class MotionSoundTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun accelerometerSamplesReachTheAggregatorOnlyWhileASegmentIsBound() {
        val sensors = context.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        val motion = MotionCollector(context)
        val task = TaskInstance(id = 42, status = "active")
        // Sends one z-axis sample per value, each after a 5 ms sleep.
        fun shake(vararg z: Float) = z.forEach {
            Thread.sleep(5) // the collector stamps samples with the wall clock; pairs need a gap
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, it)).build(),
            )
        }

        motion.start() // no segment bound: nothing listens
        assertFalse(shadowOf(sensors).hasListener(motion))
        motion.bindSegment(task)
        motion.start()
        shake(9.8f, 10.8f, 9.3f)
        val snapshot = motion.snapshot(task)
        assertTrue(snapshot.sensorAvailable)
        // The expected numbers match the differences between consecutive z values. 10.8−9.8 is 1.0
        // and 9.3−10.8 is −1.5, whose magnitudes average 1.25 with a peak of 1.5, over two pairs.
        assertEquals(2, snapshot.sensorSampleCount)
        assertEquals(1.25, snapshot.sensorMotionScore, 1e-5)
        assertEquals(1.5, snapshot.sensorPeak, 1e-5)

        motion.bindSegment(null) // unbinding stops the sensor
        assertFalse(shadowOf(sensors).hasListener(motion))
        // With no task, the snapshot reports no sensor.
        assertFalse(motion.snapshot(null).sensorAvailable)
    }

    @Test
    fun soundPlaysOnlyWhileTheSoundSettingIsOn() = runBlocking {
        val settings = SettingsPreferences(context)
        val sound = SoundPlayer(context, settings)
        settings.setSoundEnabled(false)
        sound.play("start")
        // No tone plays while sound is off.
        assertEquals(emptyList<Int>(), ShadowToneGenerator.getPlayedTones().map { it.type() })
        settings.setSoundEnabled(true)
        sound.play("complete")
        // Only one tone is recorded in total: the complete sound played after sound was enabled.
        assertEquals(listOf(ToneGenerator.TONE_PROP_ACK), ShadowToneGenerator.getPlayedTones().map { it.type() })
    }
}
