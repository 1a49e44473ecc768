/*
 * Turns a TaskInstance into a flat set of ids and display strings that are never null. Each string
 * field takes the first non-blank source in priority order, trimmed, and otherwise a literal
 * default or an empty string. Image and video paths are passed through UrlResolver.resolveMedia.
 */
package net.lorvidor.app.feature.task

import net.lorvidor.app.core.model.TaskInstance
import net.lorvidor.app.core.network.UrlResolver

data class StairGuidePayload(
    val taskId: Long,
    val checkpointId: Long,
    val routeId: Long,
    val siteName: String,
    val zoneName: String,
    val routeName: String,
    val levelName: String,
    val guidanceText: String,
    val guidanceImage: String,
    val guidanceVideo: String,
    val stairStatus: String,
    val openTime: String,
    val closeTime: String,
    val sourceName: String,
) {
    companion object {
        /** 第一个非空白的值（去掉首尾空白），都没有时为空串。 */
        private fun first(vararg values: String?): String = values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()

        /**
         * Missing ids become 0L. The route prefers currentRouteIdSnapshot and treats 0 as absent,
         * so a snapshot of 0 with routeId 7 yields 7, and both null yields 0.
         */
        fun from(task: TaskInstance, urlResolver: UrlResolver): StairGuidePayload {
            // resolveMedia is called even when no image or video is set, so it can receive an
            // empty string; sourceName reuses the site name, then the zone name, before its
            // default.
            return StairGuidePayload(
                taskId = task.id,
                checkpointId = task.startCheckpointId ?: 0L,
                routeId = task.currentRouteIdSnapshot?.takeIf { it != 0L } ?: task.routeId ?: 0L,
                siteName = first(task.stairSiteName, "当前楼宇"),
                zoneName = first(task.stairZoneName, task.startZoneNameSnapshot, "当前区域"),
                routeName = first(task.stairRouteName, "当前爬楼路线"),
                levelName = first(task.currentLevelNameSnapshot, task.startLevelNameSnapshot, "当前楼层"),
                guidanceText = first(task.stairGuidanceText),
                guidanceImage = first(task.stairGuidanceImage).let(urlResolver::resolveMedia),
                guidanceVideo = first(task.stairGuidanceVideo).let(urlResolver::resolveMedia),
                stairStatus = first(task.stairStatus, "open"),
                openTime = first(task.stairOpenTime, "全天开放"),
                closeTime = first(task.stairCloseTime),
                sourceName = first(task.stairSiteName, task.stairZoneName, "物业"),
            )
        }
    }
}
