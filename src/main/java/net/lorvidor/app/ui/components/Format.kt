package net.lorvidor.app.ui.components

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.Locale
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import net.lorvidor.app.core.model.SafeNumber

/**
 * Shared formatting helpers.
 */
object Format {
    /** Format an ISO date-time string for display, e.g. "2026-07-18T12:00:00+00:00" -> "2026-07-18 12:00". */
    fun dateTime(value: String?, fallback: String = ""): String {
        if (value.isNullOrBlank()) return fallback
        // Keeps "yyyy-MM-dd HH:mm". The offset is dropped without converting zones. Shorter input
        // is returned as is.
        return value.replace("T", " ").take(16)
    }

    /** Short date such as "07-20" for compact cards. */
    fun shortDate(value: String?, fallback: String = "长期有效"): String {
        if (value.isNullOrBlank()) return fallback
        val normalized = value.replace("T", " ")
        // "2026-07-20T08:00" gives ["2026","07","20"], then "07-20". Any other shape falls back to
        // the first ten characters.
        val datePart = normalized.take(10).split("-")
        return if (datePart.size == 3) {
            "${datePart[1]}-${datePart[2]}"
        } else {
            normalized.take(10)
        }
    }

    /**
     * Parse an ISO instant, offset or naive local date-time into epoch
     * milliseconds. Naive values are read as wall-clock time in
     * [ZoneId.systemDefault]. Returns 0 when nothing parses.
     */
    fun toMillis(value: String?): Long {
        if (value.isNullOrBlank()) return 0L
        // A space separator becomes "T" so "2026-07-18 12:00:00" parses as ISO.
        val trimmed = value.trim().replace(" ", "T")
        return runCatching { Instant.parse(trimmed).toEpochMilli() }.getOrElse {
            runCatching { OffsetDateTime.parse(trimmed).toInstant().toEpochMilli() }.getOrElse {
                try {
                    // The naive forms are tried last. Taking 19 characters drops fractions and
                    // trailing text, and the 16-character retry drops the seconds.
                    LocalDateTime.parse(trimmed.take(19))
                        .atZone(ZoneId.systemDefault())
                        .toInstant().toEpochMilli()
                } catch (_: DateTimeParseException) {
                    runCatching {
                        LocalDateTime.parse(trimmed.take(16))
                            .atZone(ZoneId.systemDefault())
                            .toInstant().toEpochMilli()
                    }.getOrDefault(0L)
                }
            }
        }
    }

    /**
     * Parse a timestamp field of unknown shape. Accepts Unix epoch in seconds,
     * Unix epoch in milliseconds, a JsonPrimitive, or an ISO/offset/naive-local
     * date-time string (the formats [toMillis] supports). Returns null when
     * nothing parses.
     */
    fun parseTimestamp(value: Any?): Long? {
        if (value == null) return null
        if (value is Number) {
            val raw = value.toDouble()
            // Values below 1e11 are read as seconds: 1_752_840_000 becomes ×1000. 1e11 ms is only
            // in 1973, so real millisecond values stay above the cut.
            val millis = if (raw < 100_000_000_000) raw * 1000 else raw
            return millis.toLong()
        }
        if (value is JsonPrimitive) {
            // JsonNull is itself a JsonPrimitive, so it must be rejected before reading content.
            return if (value is JsonNull) null else parseTimestamp(value.content)
        }
        val text = value.toString().trim()
        if (text.isEmpty()) return null
        // The pattern allows no sign, so negative text goes to toMillis and ends as null.
        if (text.matches(Regex("^\\d+(\\.\\d+)?$"))) {
            val numeric = text.toDoubleOrNull() ?: return null
            val millis = if (numeric < 100_000_000_000) numeric * 1000 else numeric
            return millis.toLong()
        }
        val parsed = toMillis(text)
        // toMillis uses 0 for failure, so the epoch and earlier instants also return null.
        return parsed.takeIf { it > 0L }
    }

    /** Convenience wrapper for callers that need seconds since epoch. */
    fun toEpochSeconds(value: Any?): Long = (parseTimestamp(value) ?: 0L) / 1000

    /** Format a remaining-second countdown as m:ss, or "Ns" under a minute. */
    fun countdown(seconds: Long): String {
        val safe = seconds.coerceAtLeast(0)
        val minutes = safe / 60
        val rest = safe % 60
        // 125 gives "2:05", 45 gives "45s", and a negative value gives "0s".
        return if (minutes > 0) "$minutes:${rest.toString().padStart(2, '0')}" else "${safe}s"
    }

    /** Format elapsed seconds as mm:ss. */
    fun elapsed(totalSeconds: Long): String {
        val clamped = totalSeconds.coerceAtLeast(0)
        val minutes = clamped / 60
        val rest = clamped % 60
        // Minutes are not wrapped into hours: 3725 gives "62:05".
        return "%02d:%02d".format(minutes, rest)
    }

    /** Current date in Chinese short form, e.g. "7月18日 · 周五". */
    fun today(): String {
        val cal = Calendar.getInstance()
        val weeks = arrayOf("日", "一", "二", "三", "四", "五", "六")
        // DAY_OF_WEEK counts from 1 for Sunday, hence index 0 is "日".
        return "${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DAY_OF_MONTH)}日 · 周${weeks[cal.get(Calendar.DAY_OF_WEEK) - 1]}"
    }

    /** Weekday label for an ISO date (yyyy-MM-dd). Empty if unparseable. */
    fun weekdayLabel(date: String): String {
        val weeks = arrayOf("日", "一", "二", "三", "四", "五", "六")
        return try {
            val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.take(10)) ?: return ""
            val cal = Calendar.getInstance().apply { this.time = parsed }
            weeks[cal.get(Calendar.DAY_OF_WEEK) - 1]
        } catch (_: Throwable) {
            ""
        }
    }

    /** Build a yyyy-MM value for month navigation. */
    fun monthValue(year: Int, month: Int): String = "%04d-%02d".format(year, month)

    /** Format epoch millis to HH:mm. */
    fun timeHm(millis: Long): String {
        // A new formatter per call avoids sharing SimpleDateFormat across threads. The result uses
        // the device time zone.
        val formatter = SimpleDateFormat("HH:mm", Locale.US)
        return formatter.format(java.util.Date(millis))
    }

    /** Display a number via [SafeNumber]. */
    fun number(value: Double): String = SafeNumber.display(value)

    /** Fixed number formatting, e.g. "1.85". */
    fun fixed(value: Double, digits: Int): String = "%.${digits}f".format(Locale.US, value)

    /** Format integer-like values with thousands separators when large. */
    fun locale(value: Double): String = NumberFormat.getNumberInstance(Locale.CHINA).format(value.toLong())

    /** Current local date as yyyy-MM-dd (no time). */
    fun nowIsoDate(): String {
        return java.time.format.DateTimeFormatter.ISO_LOCAL_DATE.format(java.time.LocalDate.now())
    }
}
