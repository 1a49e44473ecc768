/*
 * Turns loosely typed values and JSON elements into finite Doubles or trimmed text, returning a
 * fallback for anything unparsable, and formats Doubles for display. of and ofJson call each other
 * for JSON strings and elements, and appJson plus the JsonElement extensions give shared lenient
 * decoding helpers.
 */
package net.lorvidor.app.core.model

import kotlin.math.floor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

object SafeNumber {
    fun of(value: Any?, fallback: Double = 0.0): Double {
        if (value == null) return fallback
        when (value) {
            is Number -> return value.toDouble().takeIf { kotlin.math.abs(it) <= Double.MAX_VALUE } ?: fallback
            is Boolean -> return fallback
            is JsonElement -> return ofJson(value, fallback)
        }
        // Any other value, such as a String, is parsed from its trimmed toString; infinite or NaN
        // results fall back.
        val text = value.toString().trim()
        if (text.isEmpty()) return fallback
        return text.toDoubleOrNull()?.takeIf { kotlin.math.abs(it) <= Double.MAX_VALUE } ?: fallback
    }

    fun ofJson(element: JsonElement?, fallback: Double = 0.0): Double {
        if (element == null || element is JsonNull) return fallback
        val primitive = element as? JsonPrimitive ?: return fallback
        // Quoted primitives go back through of, so " 3.5 " parses after trimming, while unquoted
        // numbers use doubleOrNull directly.
        if (primitive.isString) return of(primitive.content, fallback)
        return primitive.doubleOrNull?.takeIf { kotlin.math.abs(it) <= Double.MAX_VALUE } ?: fallback
    }

    fun text(value: Any?, fallback: String = ""): String {
        val text = value?.toString()?.trim().orEmpty()
        // The words null and undefined, in any letter case, count as empty.
        if (text.isEmpty() || text.equals("null", ignoreCase = true) || text.equals("undefined", ignoreCase = true)) return fallback
        return text
    }

    fun display(value: Double): String {
        // Whole values below 1e15 in magnitude drop the fraction: 3.0 shows as 3 and 2.5 as 2.5,
        // while 1e15 keeps the Double form.
        return if (value == floor(value) && !value.isInfinite() && kotlin.math.abs(value) < 1e15) {
            value.toLong().toString()
        } else {
            value.toString()
        }
    }
}

/**
 * Unknown keys are skipped, and coerceInputValues replaces nulls or invalid values for non-null
 * fields that have defaults with those defaults.
 */
val appJson: Json = Json {
  ignoreUnknownKeys = true
  isLenient = true
  coerceInputValues = true
  explicitNulls = false
  encodeDefaults = true
}

fun JsonElement?.primitiveText(): String? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

fun JsonElement?.asSafeDouble(fallback: Double = 0.0): Double = SafeNumber.ofJson(this, fallback)

fun JsonElement?.asSafeLong(): Long = SafeNumber.ofJson(this).toLong()

fun JsonElement?.asSafeString(): String = when (this) {
  null, is JsonNull -> ""
  is JsonPrimitive -> content
  else -> toString()
}

/**
 * Unlike asSafeString, arrays and objects give false rather than their JSON text.
 */
fun JsonElement?.asSafeBoolean(): Boolean = when (this) {
  null, is JsonNull -> false
  is JsonPrimitive -> runCatching { content }.getOrDefault("").trim().lowercase()
    .let { it == "true" || it == "1" }
  else -> false
}
