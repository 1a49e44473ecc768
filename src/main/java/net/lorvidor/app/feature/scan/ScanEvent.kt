/*
 * Commands the scan flow sends to its screen: a toast, opening the task, completion or risk
 * screens, or closing.
 */
package net.lorvidor.app.feature.scan

sealed class ScanEvent {
  data class Toast(val message: String) : ScanEvent()

  data object OpenTask : ScanEvent()

  data object OpenComplete : ScanEvent()

  data class OpenRisk(val from: String) : ScanEvent()

  data object Close : ScanEvent()
}
