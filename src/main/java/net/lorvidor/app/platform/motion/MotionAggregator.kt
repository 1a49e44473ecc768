/*
 * Turns a stream of accelerometer readings into motion statistics for one segment key. Each
 * reading's vector magnitude is compared with the previous one, and only pairs that are strictly
 * later and at most MAX_GAP_MS apart add to the sample count, summed change, largest change and
 * observed time. Binding a different key, or calling accepted, clears all evidence.
 * resetContinuity only breaks the chain of readings and keeps the totals. snapshot reads the
 * totals without changing them.
 */
package net.lorvidor.app.platform.motion

import kotlin.math.roundToLong
import kotlin.math.sqrt

class MotionAggregator {
    var available: Boolean = false

    var segmentKey: String = ""
        private set

    private var samples: Int = 0
    private var deltaTotal: Double = 0.0
    private var peak: Double = 0.0
    private var observedMillis: Long = 0L
    private var previousMagnitude: Double? = null
    private var previousSampleAt: Long = 0L

    fun bindSegment(key: String) {
        if (key != segmentKey) {
            segmentKey = key
            clearEvidence()
        }
    }

    fun isBound(): Boolean = segmentKey.isNotEmpty()

    fun addSample(x: Float, y: Float, z: Float, atMillis: Long) {
        if (java.lang.Float.isFinite(x) && java.lang.Float.isFinite(y) && java.lang.Float.isFinite(z)) {
            addMagnitude(sqrt((x * x + y * y + z * z).toDouble()), atMillis)
        }
    }

    fun addMagnitude(magnitude: Double, atMillis: Long) {
        val gap = atMillis - previousSampleAt
        val prior = previousMagnitude
        // For example, magnitudes 9.8 at 1000 ms and 10.3 at 1020 ms add one sample, 20 ms and a
        // delta of 0.5. A gap of 1500 ms or a repeated timestamp records nothing, but that reading
        // still becomes the new baseline.
        if (prior != null && gap > 0L && gap <= MAX_GAP_MS) {
            val delta = kotlin.math.abs(magnitude - prior)
            samples += 1
            observedMillis += gap
            deltaTotal += delta
            peak = maxOf(peak, delta)
        }
        previousMagnitude = magnitude
        previousSampleAt = atMillis
    }

    fun resetContinuity() {
        previousMagnitude = null
        previousSampleAt = 0L
    }

    fun snapshot(): MotionSnapshot = MotionSnapshot(
        sensorAvailable = available,
        sensorSampleCount = minOf(samples, MAX_SAMPLES),
        sensorMotionScore = round6(if (samples > 0) deltaTotal / samples else 0.0),
        sensorPeak = round6(peak),
        sensorDurationSeconds = round3(observedMillis / 1000.0),
    )

    fun accepted() {
        segmentKey = ""
        clearEvidence()
    }

    fun clearEvidence() {
        samples = 0
        deltaTotal = 0.0
        peak = 0.0
        observedMillis = 0L
        previousMagnitude = null
        previousSampleAt = 0L
    }

    companion object {
        const val MAX_SAMPLES = 200_000
        const val MAX_GAP_MS = 1_000L

        /**
         * For example, round6(0.1234567) gives 0.123457.
         */
        fun round6(value: Double): Double = (value * 1_000_000.0).roundToLong() / 1_000_000.0
        fun round3(value: Double): Double = (value * 1_000.0).roundToLong() / 1_000.0
    }
}
