/*
 * Immutable summary values reported for one segment.
 */
package net.lorvidor.app.platform.motion

data class MotionSnapshot(
    val sensorAvailable: Boolean,
    val sensorSampleCount: Int,
    val sensorMotionScore: Double,
    val sensorPeak: Double,
    val sensorDurationSeconds: Double,
)
