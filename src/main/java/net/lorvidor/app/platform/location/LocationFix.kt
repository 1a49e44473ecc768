package net.lorvidor.app.platform.location

import kotlinx.serialization.Serializable

/** 一次定位结果（GCJ-02），[accuracy] 为精度半径（米）。 */
@Serializable
data class LocationFix(
  val latitude: Double,
  val longitude: Double,
  val accuracy: Double,
)
