package net.lorvidor.app.platform.nfc

import android.nfc.NdefMessage
import android.nfc.NdefRecord

/** Reads the point payload from an NDEF message: the first URI record, else the first text record. */
object NdefParser {
    fun extract(message: NdefMessage?): String? {
        val records = message?.records.orEmpty()
        // External types (e.g. an Android Application Record) also turn into a vnd.android.nfc URI: not a point.
        records.filter { it.tnf != NdefRecord.TNF_EXTERNAL_TYPE }
            .firstNotNullOfOrNull { record -> record.toUri()?.toString()?.takeIf { it.isNotBlank() } }
            ?.let { return it }
        return records.firstNotNullOfOrNull { record -> text(record)?.takeIf { it.isNotBlank() } }
    }

    /** A well-known text record: status byte (bit 7 = UTF-16, bits 0-5 = language code length), code, text. */
    private fun text(record: NdefRecord): String? {
        if (record.tnf != NdefRecord.TNF_WELL_KNOWN || !record.type.contentEquals(NdefRecord.RTD_TEXT)) return null
        val payload = record.payload
        if (payload.isEmpty()) return null
        val status = payload[0].toInt()
        val start = 1 + (status and 0x3F)
        if (start > payload.size) return null
        val charset = if (status and 0x80 != 0) Charsets.UTF_16 else Charsets.UTF_8
        return String(payload, start, payload.size - start, charset).trim()
    }
}
