package net.lorvidor.app.core.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

val AppJson: Json = Json {
  ignoreUnknownKeys = true
  isLenient = true
  // A null or unknown enum value for a property with a default decodes as that default instead of
  // failing.
  coerceInputValues = true
  explicitNulls = false
  encodeDefaults = true
}

/**
 * Returns null for JSON null and for objects and arrays, so callers can tell "absent" from an
 * empty string.
 */
fun JsonElement?.primitiveText(): String? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

fun JsonElement?.asSafeDouble(fallback: Double = 0.0): Double = SafeNumber.ofJson(this, fallback)

fun JsonElement?.asSafeLong(): Long = SafeNumber.ofJson(this).toLong()

/**
 * Objects and arrays come back as their JSON text, not as "".
 */
fun JsonElement?.asSafeString(): String = when (this) {
  null, is JsonNull -> ""
  is JsonPrimitive -> content
  else -> toString()
}

/**
 * Only "true" or "1", trimmed and in any case, count as true. Any other text, a number such as 2,
 * an object or an array gives false.
 */
fun JsonElement?.asSafeBoolean(): Boolean = when (this) {
  null, is JsonNull -> false
  is JsonPrimitive -> runCatching { jsonPrimitive.content }.getOrDefault("").trim().lowercase()
    .let { it == "true" || it == "1" }
  else -> false
}
