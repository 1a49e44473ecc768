/*
 * One recorded scan outcome for display, with an optional server message.
 */
package net.lorvidor.app.feature.scan

data class ScanHistoryItem(
  val label: String,
  val result: String,
  val success: Boolean,
  val time: String,
  val message: String?
)
