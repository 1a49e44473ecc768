/*
 * Reads a string field leniently from JSON, turning null into an empty string and any non-string
 * value into its text.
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

object SafeStringSerializer : KSerializer<String> {
  override val descriptor: SerialDescriptor =
    PrimitiveSerialDescriptor("SafeString", PrimitiveKind.STRING).nullable

  override fun deserialize(decoder: Decoder): String {
    // Other formats must supply a plain string.
    val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeString()
    val element = jsonDecoder.decodeJsonElement()
    // Example: 42 gives "42", null gives "", and {"a":1} gives its JSON text.
    return when (element) {
      is JsonNull -> ""
      is JsonPrimitive -> element.content
      else -> element.toString()
    }
  }

  /**
   * A null that was read as "" is written back as "", not as null.
   */
  override fun serialize(encoder: Encoder, value: String) {
    encoder.encodeString(value)
  }
}
