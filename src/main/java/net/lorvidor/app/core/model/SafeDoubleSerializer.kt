/*
 * Decodes a Double from JSON through SafeNumber.ofJson, so numeric strings parse, and null, other
 * text, booleans, objects, arrays and infinite or NaN values become 0.0; encoding writes a plain
 * Double.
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

object SafeDoubleSerializer : KSerializer<Double> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("SafeDouble", PrimitiveKind.DOUBLE).nullable

    override fun deserialize(decoder: Decoder): Double {
        // Formats other than JSON have no element to inspect, so the format's strict decodeDouble
        // is used.
        val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeDouble()
        return SafeNumber.ofJson(jsonDecoder.decodeJsonElement())
    }

    override fun serialize(encoder: Encoder, value: Double) {
        encoder.encodeDouble(value)
    }
}
