package net.lorvidor.app.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Task-instance DTO for the Android client.
 *
 * Covers active work, history, reporting, progress, and checkpoint tracking.
 * Accepts both snake_case and camelCase names for scores and points.
 * All fields have defaults, so missing fields don't fail deserialization.
 *
 * `timerOrigin` prefers `started_at` ([startedAt]) then `start_time`
 * ([startTime]), falling back to `created_at` ([createdAt]).
 */
@Serializable
data class TaskInstance(
    @Serializable(with = SafeLongSerializer::class)
    val id: Long = 0,
    val status: String = "",
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("start_time") val startTime: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("ended_at") val endedAt: String? = null,
    // ── Level / scoring (snake_case + camelCase aliases) ──
    @SerialName("target_levels")
    @Serializable(with = SafeDoubleSerializer::class)
    val targetLevels: Double = 0.0,
    @SerialName("score_levels")
    @Serializable(with = SafeDoubleSerializer::class)
    val scoreLevelsSnake: Double? = null,
    @SerialName("scoreLevels")
    @Serializable(with = SafeDoubleSerializer::class)
    val scoreLevelsCamel: Double? = null,
    @SerialName("final_points")
    @Serializable(with = SafeDoubleSerializer::class)
    val finalPointsSnake: Double? = null,
    @SerialName("finalPoints")
    @Serializable(with = SafeDoubleSerializer::class)
    val finalPointsCamel: Double? = null,
    // ── Grant / bonus ──
    @SerialName("points_grant_status") val pointsGrantStatus: String? = null,
    @SerialName("bonus_multiplier") @Serializable(with = SafeDoubleSerializer::class) val bonusMultiplier: Double? = null,
    @SerialName("bonus_source") val bonusSource: String? = null,
    @SerialName("risk_tier") val riskTier: String? = null,
    // ── Checkpoint / position ──
    @SerialName("current_checkpoint_id") @Serializable(with = SafeLongSerializer::class) val currentCheckpointId: Long? = null,
    @SerialName("start_checkpoint_id") @Serializable(with = SafeLongSerializer::class) val startCheckpointId: Long? = null,
    @SerialName("last_checkpoint_at") val lastCheckpointAt: String? = null,
    // ── Snapshot/display fields ──
    @SerialName("current_level_name_snapshot") val currentLevelNameSnapshot: String? = null,
    @SerialName("start_level_name_snapshot") val startLevelNameSnapshot: String? = null,
    @SerialName("end_level_name_snapshot") val endLevelNameSnapshot: String? = null,
    @SerialName("start_zone_name_snapshot") val startZoneNameSnapshot: String? = null,
    @SerialName("start_building_name_snapshot") val startBuildingNameSnapshot: String? = null,
    @SerialName("current_route_id_snapshot") @Serializable(with = SafeLongSerializer::class) val currentRouteIdSnapshot: Long? = null,
    @SerialName("route_id") @Serializable(with = SafeLongSerializer::class) val routeId: Long? = null,
    @SerialName("current_site_id_snapshot") @Serializable(with = SafeLongSerializer::class) val currentSiteIdSnapshot: Long? = null,
    // ── Stair fields ──
    @SerialName("stair_site_name") val stairSiteName: String? = null,
    @SerialName("stair_zone_name") val stairZoneName: String? = null,
    @SerialName("stair_route_name") val stairRouteName: String? = null,
    @SerialName("stair_guidance_text") val stairGuidanceText: String? = null,
    @SerialName("stair_guidance_image") val stairGuidanceImage: String? = null,
    @SerialName("stair_guidance_video") val stairGuidanceVideo: String? = null,
    @SerialName("stair_status") val stairStatus: String? = null,
    @SerialName("stair_open_time") val stairOpenTime: String? = null,
    @SerialName("stair_close_time") val stairCloseTime: String? = null,
) {
    // This is an exact, case-sensitive match, so a status that is neither "active" nor "done"
    // makes both flags false.
    val isActive: Boolean get() = status == "active"
    val isDone: Boolean get() = status == "done"

    /** Resolved score levels — prefer camelCase if present. */
    val scoreLevels: Double get() = scoreLevelsCamel ?: scoreLevelsSnake ?: 0.0

    /** Resolved final points — prefer camelCase if present. */
    val finalPoints: Double get() = finalPointsCamel ?: finalPointsSnake ?: 0.0

    /**
     * Single resolved target-level source of truth for a task instance.
     * Prefers the instance `target_levels` field; when it is zero or negative,
     * falls back to a positive [dailyGoalLevels]; defaults to 10.
     * Never returns less than 1.
     */
    fun resolvedTargetLevels(dailyGoalLevels: Double?): Double {
        // The final clamp also applies to a small positive daily goal. For example, a target of 0
        // and a daily goal of 0.5 give 1.0, and a target of 0 with no daily goal gives 10.0.
        return maxOf(
            1.0,
            targetLevels.takeIf { it > 0 }
                ?: dailyGoalLevels?.takeIf { it > 0 }
                ?: 10.0,
        )
    }

    /** The timer origin: non-blank `started_at` preferred, then non-blank
     * `start_time`, then `created_at`. */
    val timerOrigin: String? get() {
        // Null and whitespace-only strings both count as missing here, so a blank started_at falls
        // through to start_time.
        val nonBlankOrNull: (String?) -> String? = { s ->
            if (s.isNullOrBlank()) null else s
        }
        // createdAt is returned without the blank check, so it may be blank or null.
        return nonBlankOrNull(startedAt) ?: nonBlankOrNull(startTime) ?: createdAt
    }

    /** Checkpoint segment key derived from id, checkpoint and checkpoint time.
     * Returns empty string if not active. */
    val segmentKey: String get() {
        // Every non-active instance gets the same empty key, so callers cannot tell them apart by
        // this value.
        if (!isActive) return ""
        val safeId = id.toString()
        // A zero id counts as missing, like null. For example, current 0 and start 7 give "7"; if
        // neither is set the result is "0".
        val checkpointRef = (currentCheckpointId?.takeIf { it != 0L }
            ?: startCheckpointId?.takeIf { it != 0L }
            ?: 0L).toString()
        // A blank checkpoint time counts as missing, but startedAt is used as given, so the third
        // part can be blank or empty.
        val fallbackTime = lastCheckpointAt?.takeIf { it.isNotBlank() }
            ?: startedAt ?: ""
        // Always three colon-joined parts, even when some are empty. For example, id 42, start
        // checkpoint 7, no checkpoint time and startedAt "T" give "42:7:T"; with both times null
        // the key is "42:0:".
        return listOf(safeId, checkpointRef, fallbackTime).joinToString(":")
    }
}
