/*
 * Serializable payload of a starting checkpoint id and scan key, both required.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class StartInstanceRequest(
  val startCheckpointId: Long,
  val startScanKey: String,
)
