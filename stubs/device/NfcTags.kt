/*
 * Stands in for a floor's NFC tag: a Tag carrying an NDEF message, as Android hands it to a reader-mode callback.
 * Deliver it through Robolectric's ShadowNfcAdapter (dispatchTagDiscovered) once the app has enabled reader mode.
 */
package net.lorvidor.stub.device

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.TagTechnology
import android.os.Bundle

object NfcTags {
    /** An NFC Forum type 2 tag whose NDEF message holds one URI record with [uri]. */
    fun uriTag(uri: String): Tag {
        val extras = Bundle().apply {
            putParcelable(Ndef.EXTRA_NDEF_MSG, NdefMessage(NdefRecord.createUri(uri)))
            putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 144)
            putInt(Ndef.EXTRA_NDEF_CARDSTATE, 1)
            putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2)
        }
        return Tag.createMockTag(byteArrayOf(4, 1, 2, 3, 4, 5, 6), intArrayOf(TagTechnology.NDEF), arrayOf(extras), 0L)
    }
}
