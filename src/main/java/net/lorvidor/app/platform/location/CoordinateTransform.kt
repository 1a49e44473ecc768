/*
 * Checks coordinates and shifts WGS-84 points to GCJ-02. Points outside a rough China bounding box
 * are returned unchanged. Inside it, polynomial-plus-sine offsets centred on (35, 105) are scaled
 * into degrees and added to the input.
 */
package net.lorvidor.app.platform.location

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** 坐标校验与 WGS-84 → GCJ-02 转换（国内地图使用 GCJ-02，境外坐标不偏移）。 */
object CoordinateTransform {
  data class LatLng(val latitude: Double, val longitude: Double)

  /**
   * Ellipsoid semi-major axis in metres and eccentricity squared, used to turn the metre-scale
   * offsets into degrees.
   */
  private const val A = 6378245.0
  private const val EE = 0.00669342162296594323

  /** 经纬度均存在、有限、在取值范围内，且不是 (0, 0) 占位值。 */
  fun hasUsableCoordinates(lat: Double?, lng: Double?): Boolean {
    if (lat == null || lng == null || !lat.isFinite() || !lng.isFinite()) return false
    if (abs(lat) > 90.0 || abs(lng) > 180.0) return false
    // Exactly (0, 0) counts as unusable, while (0, 0.1) passes.
    return !(lat == 0.0 && lng == 0.0)
  }

  fun wgs84ToGcj02(lat: Double, lng: Double): LatLng {
    // Outside the box the input is returned as is, with no offset.
    if (outOfChina(lat, lng)) return LatLng(lat, lng)
    var dLat = transformLat(lng - 105.0, lat - 35.0)
    var dLng = transformLng(lng - 105.0, lat - 35.0)
    val radLat = lat / 180.0 * PI
    val magic = 1 - EE * sin(radLat) * sin(radLat)
    val sqrtMagic = sqrt(magic)
    // Divides the latitude offset by the meridian radius of curvature at this latitude, turning it
    // into degrees.
    dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI)
    // Divides the longitude offset by the radius of the parallel, cos(latitude) times the normal
    // radius, turning it into degrees.
    dLng = (dLng * 180.0) / (A / sqrtMagic * cos(radLat) * PI)
    return LatLng(lat + dLat, lng + dLng)
  }

  /**
   * A plain rectangle, so points inside it but beyond the border are shifted too.
   */
  private fun outOfChina(lat: Double, lng: Double): Boolean =
    lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271

  private fun transformLat(x: Double, y: Double): Double {
    var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
    ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
    ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
    ret += (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0
    return ret
  }

  private fun transformLng(x: Double, y: Double): Double {
    var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
    ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
    ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
    ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
    return ret
  }
}
