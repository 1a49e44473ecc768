/*
 * Connects the device accelerometer to one MotionAggregator for the current task's segment. A task
 * must be bound before start registers a listener, and binding null or a task with an empty key
 * stops listening. Each event becomes one sample stamped with wall-clock time. stop breaks sample
 * continuity, so readings on either side of a pause are never paired. The available flag mirrors
 * whether registration succeeded.
 */
package net.lorvidor.app.platform.motion

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import net.lorvidor.app.core.model.TaskInstance

/** Collects only bounded local summaries. It never stores or uploads raw samples. */
@Singleton
class MotionCollector @Inject constructor(
    @ApplicationContext context: Context,
) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val aggregator = MotionAggregator()
    private var listening = false

    fun bindSegment(task: TaskInstance?) {
        aggregator.bindSegment(task?.segmentKey.orEmpty())
        if (!aggregator.isBound()) stop()
    }

    fun start() {
        // Repeated start calls while listening return here instead of registering a second time.
        if (!aggregator.isBound() || listening) return
        val manager = sensorManager ?: run {
            aggregator.available = false
            return
        }
        val sensor = accelerometer ?: run {
            aggregator.available = false
            return
        }
        listening = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
        aggregator.available = listening
    }

    fun stop() {
        if (listening) sensorManager?.unregisterListener(this)
        listening = false
        aggregator.available = false
        aggregator.resetContinuity()
    }

    fun snapshot(task: TaskInstance?): MotionSnapshot {
        // Rebinding first means a snapshot for a different task clears the old evidence and
        // reports the new key's empty totals.
        bindSegment(task)
        return aggregator.snapshot()
    }

    fun accepted() = aggregator.accepted()

    override fun onSensorChanged(event: SensorEvent) {
        // Events from other sensors, or with fewer than three values, are ignored.
        if (event.sensor.type != Sensor.TYPE_ACCELEROMETER || event.values.size < 3) return
        aggregator.addSample(
            event.values[0],
            event.values[1],
            event.values[2],
            System.currentTimeMillis(),
        )
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
