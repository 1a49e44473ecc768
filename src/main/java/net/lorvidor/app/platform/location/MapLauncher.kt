/*
 * Opens a GCJ-02 position in an installed map app through a geo: view intent and reports whether
 * the intent could be started.
 */
package net.lorvidor.app.platform.location

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 用系统 `geo:` 深链在设备已装的地图 app 中打开地点。
 * 仅坐标有效时打开，否则返回 false。
 */
object MapLauncher {
  /** 以地点名 [name] 在系统地图 app 打开 ([latitude], [longitude])（GCJ-02）。返回是否已发出意图。 */
  fun open(context: Context, latitude: Double, longitude: Double, name: String): Boolean {
    if (!CoordinateTransform.hasUsableCoordinates(latitude, longitude)) return false
    val label = Uri.encode(name.ifBlank { "权益提供方" })
    // The coordinates appear both as the geo: location and in the q query, with the encoded label
    // in parentheses as the marker name.
    val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude($label)")
    val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
      context.startActivity(intent)
      true
    } catch (e: Exception) {
      // Any failure to start, such as no app handling geo: URIs, returns false.
      false
    }
  }
}
