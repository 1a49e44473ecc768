/*
 * Decodes a Long from JSON by parsing a lenient Double through SafeNumber.ofJson and converting
 * it; encoding writes a plain Long.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

object SafeLongSerializer : KSerializer<Long> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("SafeLong", PrimitiveKind.LONG).nullable

    override fun deserialize(decoder: Decoder): Long {
        val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeLong()
        // Conversion truncates toward zero, so "12.9" gives 12; values beyond Long range clamp to
        // Long.MAX_VALUE or MIN_VALUE, and integers above 2^53 can lose precision.
        return SafeNumber.ofJson(jsonDecoder.decodeJsonElement()).toLong()
    }

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeLong(value)
    }
}
