/*
 * Gets the device position from the Fused location client and returns it as a GCJ-02 LocationFix.
 * locate checks permission, gives a one-shot update from requestSingleFix until the timeout, falls
 * back to lastKnown, then stores any result through remember. Both fetch paths convert the raw
 * WGS84 coordinates in toFix, which turns unusable coordinates into null. lastRemembered only
 * reads the stored JSON and never calls the location client or checks permission.
 */
package net.lorvidor.app.platform.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.storage.KeyValueStore

/**
 * Android 侧定位取数：基于 Fused 定位，结果统一转成 GCJ-02 [LocationFix]。两种模式：
 * 1. 一次性实时定位（Fused `requestLocationUpdates`），超时后退回 Fused 已缓存的最后一次定位
 * 2. 上次定位缓存（[lastRemembered]）—— 本地持久化的最近一次定位
 * 无权限或定位不可用时返回 null。
 */
@Singleton
class LocationProvider @Inject constructor(
  @ApplicationContext private val context: Context,
  private val store: KeyValueStore,
) {

  /**
   * Created lazily on first use, so building the singleton does not touch Play services.
   */
  private val client: FusedLocationProviderClient by lazy { LocationServices.getFusedLocationProviderClient(context) }

  /** 权限是否已授予（任一精度即可）。调用方先用此判断再引导用户授权。 */
  fun hasPermission(): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
      PackageManager.PERMISSION_GRANTED ||
      ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED

  /**
   * 一次性定位：先请求一次实时定位，[timeoutMs] 内无结果则取 Fused 最后一次定位（过旧则不用），结果统一转成 GCJ-02 [LocationFix]（Android 返回 WGS84）。
   * 成功时记入 [remember]。无权限或均无结果时返回 null。
   */
  suspend fun locate(timeoutMs: Long = DEFAULT_TIMEOUT_MS, highAccuracy: Boolean = true): LocationFix? {
    if (!hasPermission()) return null
    // 先实时定位，超时/无结果再取最后一次
    val fix = withTimeoutOrNull(timeoutMs) { requestSingleFix(highAccuracy) } ?: lastKnown()
    // When timeoutMs elapses, withTimeoutOrNull cancels requestSingleFix, and that cancellation
    // removes its callback. A null fix from both paths skips the write, so the stored entry keeps
    // the previous location.
    if (fix != null) remember(fix)
    return fix
  }

  /** Fused 已缓存的最后一次定位（不触发新定位）；权限/不可用时 null。 */
  private suspend fun lastKnown(): LocationFix? {
    if (!hasPermission()) return null
    return try {
      // Each Task listener resumes the coroutine once. It resumes with null on failure or when the
      // cached fix is older than LAST_KNOWN_MAX_AGE_MS; for example, a fix taken 90 000 ms ago
      // exceeds 60 000 ms and is dropped.
      suspendCancellableCoroutine<LocationFix?> { cont ->
        client
          .lastLocation
          .addOnSuccessListener { loc ->
            val fix =
              if (loc != null && System.currentTimeMillis() - loc.time <= LAST_KNOWN_MAX_AGE_MS) {
                toFix(loc.latitude, loc.longitude, loc.accuracy.toDouble())
              } else null
            cont.resume(fix)
          }
          .addOnFailureListener { cont.resume(null) }
      }
    } catch (e: SecurityException) {
      // If the permission is revoked between the check and the call, the SecurityException is
      // turned into null.
      null
    }
  }

  /** 请求单次位置更新，收到第一次结果后取消监听。 */
  private suspend fun requestSingleFix(highAccuracy: Boolean): LocationFix? =
    suspendCancellableCoroutine { cont ->
      val priority =
        if (highAccuracy) Priority.PRIORITY_HIGH_ACCURACY else Priority.PRIORITY_BALANCED_POWER_ACCURACY
      // Asks for at most one update at a 500 ms interval. Not waiting for an accurate location
      // lets the first available fix through.
      val req =
        LocationRequest.Builder(priority, 500L).setMaxUpdates(1).setWaitForAccurateLocation(false).build()
      val callback =
        object : LocationCallback() {
          override fun onLocationResult(result: LocationResult) {
            // Removing the callback first stops further deliveries. The isActive check skips a
            // continuation that the timeout has already cancelled.
            client.removeLocationUpdates(this)
            if (!cont.isActive) return
            val loc = result.lastLocation
            cont.resume(loc?.let { toFix(it.latitude, it.longitude, it.accuracy.toDouble()) })
          }
        }
      try {
        // Results are delivered on the main looper.
        client.requestLocationUpdates(req, callback, Looper.getMainLooper())
      } catch (e: SecurityException) {
        if (cont.isActive) cont.resume(null)
      }
      // Cancellation, for example from the locate timeout, unregisters the callback so the client
      // holds no dangling listener.
      cont.invokeOnCancellation { client.removeLocationUpdates(callback) }
    }

  /** 平台 Location(WGS84) → GCJ-02 [LocationFix]（不触发写入）；非法坐标返回 null。 */
  internal fun toFix(lat: Double, lng: Double, accuracy: Double): LocationFix? {
    if (!CoordinateTransform.hasUsableCoordinates(lat, lng)) return null
    val gcj = CoordinateTransform.wgs84ToGcj02(lat, lng) // 国内坐标需 GCJ-02
    // A non-finite accuracy such as NaN is stored as 0.0, so the serialized value always holds a
    // finite number.
    return LocationFix(latitude = gcj.latitude, longitude = gcj.longitude, accuracy = accuracy.takeIf { it.isFinite() } ?: 0.0)
  }

  /** 记住最近一次定位（JSON 持久化），供 [lastRemembered] 读取。 */
  fun remember(fix: LocationFix) {
    // Writes to one fixed key, so each call replaces the previous fix and only the latest is kept.
    store.putString("nova_last_location", appJson.encodeToString(LocationFix.serializer(), fix))
  }

  /** 最近一次定位（未定位/损坏返回 null）。 */
  fun lastRemembered(): LocationFix? {
    val raw = store.getString("nova_last_location") ?: return null
    // A corrupt or undecodable string gives null instead of throwing.
    return runCatching { appJson.decodeFromString(LocationFix.serializer(), raw) }.getOrNull()
  }

  companion object {
    const val DEFAULT_TIMEOUT_MS = 4_000L
    const val LAST_KNOWN_MAX_AGE_MS = 60_000L
  }
}
