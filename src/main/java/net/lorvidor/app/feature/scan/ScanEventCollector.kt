/*
 * Collects ScanEvent values from a flow and hands each one to the toast controller or to the
 * matching navigation callback given at construction.
 */
package net.lorvidor.app.feature.scan

import kotlinx.coroutines.flow.FlowCollector
import net.lorvidor.app.ui.components.ToastController

class ScanEventCollector(
  private val toast: ToastController,
  private val onOpenTask: () -> Unit,
  private val onOpenComplete: () -> Unit,
  private val onOpenRisk: (String) -> Unit,
  private val onClose: () -> Unit
) : FlowCollector<ScanEvent> {
  override suspend fun emit(value: ScanEvent) {
    // The when must cover every ScanEvent subtype, so a new subtype needs a branch here.
    when (value) {
      is ScanEvent.Toast -> toast.show(value.message)
      ScanEvent.OpenTask -> onOpenTask()
      ScanEvent.OpenComplete -> onOpenComplete()
      is ScanEvent.OpenRisk -> onOpenRisk(value.from)
      ScanEvent.Close -> onClose()
    }
  }
}
