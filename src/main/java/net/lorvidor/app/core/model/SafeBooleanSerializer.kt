/*
 * Decodes a Boolean leniently from JSON, so null, objects, arrays and any text other than true or
 * 1 become false, while encoding writes a plain Boolean.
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
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

object SafeBooleanSerializer : KSerializer<Boolean> {
    /**
     * Reported as nullable to match deserialize, which accepts JsonNull.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("SafeBoolean", PrimitiveKind.BOOLEAN).nullable

    override fun deserialize(decoder: Decoder): Boolean {
        // Formats other than JSON have no element tree to inspect, so they use their own strict
        // Boolean decoding.
        val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeBoolean()
        return when (val element = jsonDecoder.decodeJsonElement()) {
            JsonNull -> false
            is JsonPrimitive -> {
                // Text is trimmed and lowercased, so " TRUE " and 1, quoted or not, give true,
                // while "yes" or 2 give false.
                when (element.content.trim().lowercase()) {
                    "true", "1" -> true
                    else -> false
                }
            }
            else -> false
        }
    }

    override fun serialize(encoder: Encoder, value: Boolean) {
        encoder.encodeBoolean(value)
    }
}
