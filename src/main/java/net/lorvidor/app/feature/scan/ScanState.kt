/*
 * Holds the scan screen's immutable UI state, whose defaults describe an idle screen with no
 * token, result or task, with NFC idle and the entry stage showing the check copy.
 */
package net.lorvidor.app.feature.scan

import net.lorvidor.app.core.model.ScanResult
import net.lorvidor.app.core.model.TaskInstance
import net.lorvidor.app.platform.nfc.NfcStatus

/**
 * Updates replace single fields through copy, as the NFC status collector does, so every other
 * field keeps its current value.
 */
data class ScanState(
    val token: String = "",
    val latestResult: ScanResult? = null,
    val latestTitle: String = "",
    val currentTask: TaskInstance? = null,
    val scanning: Boolean = false,
    val starting: Boolean = false,
    val loading: Boolean = false,
    val scanHistory: List<ScanHistoryItem> = emptyList(),
    val riskConsented: Boolean = false,
    val manualOpen: Boolean = false,
    val entryProcessing: Boolean = false,
    val entrySource: String = "",
    val entryError: String = "",
    val entryStageTitle: String = ScanCopy.STAGE_CHECK_TITLE,
    val entryStageCopy: String = ScanCopy.STAGE_CHECK_COPY,
    val cameraMounted: Boolean = false,
    val cameraPaused: Boolean = false,
    val cameraError: String = "",
    val torchOn: Boolean = false,
    val nfcStatus: NfcStatus = NfcStatus.idle,
)
