/*
 * Copies each emitted NFC status into the scan view model's state flow, replacing only the
 * nfcStatus field of the current state.
 */
package net.lorvidor.app.feature.scan

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import net.lorvidor.app.platform.nfc.NfcStatus

private class NfcStatusCollector(
    private val viewModel: ScanViewModel,
) : FlowCollector<NfcStatus> {
    override suspend fun emit(value: NfcStatus) {
        viewModel._state.update { current -> current.copy(nfcStatus = value) }
    }
}
