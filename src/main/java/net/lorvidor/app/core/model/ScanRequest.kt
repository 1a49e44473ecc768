/*
 * Carries one scan's token, location fix with accuracy, and summarized sensor readings as a single
 * serializable value.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, only instanceId may be missing, and it then becomes null.
 */
@Serializable
data class ScanRequest(
    val instanceId: Long? = null,
    val token: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val sensorAvailable: Boolean,
    val sensorSampleCount: Int,
    val sensorMotionScore: Double,
    val sensorPeak: Double,
    val sensorDurationSeconds: Double,
)
