/*
 * Puts an activity into NFC reader mode and reports each tag as a status change, plus a payload on
 * reads when the tag is valid. start sets status to unsupported when there is no adapter, to
 * disabled when NFC is off, and otherwise to ready. stop acts only after a successful start. onTag
 * runs from the reader callback, tries a live NDEF read and falls back to the cached message.
 * setStatus lets callers override the shown state.
 */
package net.lorvidor.app.platform.nfc

import android.app.Activity
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/** Enables NFC reader mode and emits the NDEF payloads read from tags. */
@Singleton
class NfcReader @Inject constructor() {
    private val _status = MutableStateFlow(NfcStatus.idle)
    val status: StateFlow<NfcStatus> = _status

    /**
     * tryEmit never suspends: a payload is lost when nobody is collecting or the four extra slots
     * are full.
     */
    private val _reads = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val reads: SharedFlow<String> = _reads

    private var active = false

    fun isSupported(activity: Activity): Boolean =
        NfcAdapter.getDefaultAdapter(activity) != null

    fun start(activity: Activity) {
        val adapter = NfcAdapter.getDefaultAdapter(activity) ?: run {
            _status.value = NfcStatus.unsupported
            return
        }
        if (!adapter.isEnabled) {
            _status.value = NfcStatus.disabled
            return
        }
        // This sets how often, in milliseconds, the adapter checks that the tag is still present.
        val options = Bundle().apply { putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250) }
        adapter.enableReaderMode(
            activity,
            NfcAdapter.ReaderCallback { tag -> onTag(tag) },
            NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_NFC_F or
                NfcAdapter.FLAG_READER_NFC_V,
            options,
        )
        active = true
        _status.value = NfcStatus.ready
    }

    fun stop(activity: Activity) {
        if (!active) return
        // An exception from disabling reader mode is swallowed, so the flags below are still
        // reset.
        runCatching { NfcAdapter.getDefaultAdapter(activity)?.disableReaderMode(activity) }
        active = false
        _status.value = NfcStatus.idle
    }

    private fun onTag(tag: Tag) {
        // Tags without NDEF give a null payload and end as invalid. A failed connect or read, or a
        // null result, falls back to the cached message.
        val payload = Ndef.get(tag)?.let { ndef ->
            runCatching {
                ndef.connect()
                try {
                    NdefParser.extract(ndef.ndefMessage ?: ndef.cachedNdefMessage)
                } finally {
                    // A failure to close is ignored, so it cannot discard a payload that was
                    // already read.
                    runCatching { ndef.close() }
                }
            }.getOrNull() ?: NdefParser.extract(ndef.cachedNdefMessage)
        }
        if (payload.isNullOrBlank()) {
            _status.value = NfcStatus.invalid
        } else {
            _status.value = NfcStatus.success
            _reads.tryEmit(payload)
        }
    }

    fun setStatus(status: NfcStatus) {
        _status.value = status
    }
}
