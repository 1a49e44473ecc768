/*
 * Holds the fixed display text for scanning. Result codes map to titles, a fixed list marks which
 * codes count as success, and a risk tier picks the toast shown after a segment settles. Because
 * title and isSuccess accept nullable codes, a null or unlisted code gets the fallback title and
 * counts as a failure.
 */
package net.lorvidor.app.feature.scan

object ScanCopy {
  const val FALLBACK_TITLE = "扫码结果"
  val resultTitles: Map<String, String> = mapOf(
    "START_READY" to "起点已识别",
    "STARTING" to "正在校验起点",
    "STARTED" to "爬楼已开始",
    "START_FAILED" to "无法开始任务",
    "ENTRY_NOT_ALLOWED" to "无法开始任务",
    "SEGMENT_SETTLED" to "记录成功",
    "DUPLICATE_CHECKPOINT" to "点位已记录",
    "COMPLETED" to "任务已完成",
    "NO_ACTIVE_TASK" to "尚未开始任务",
    "TASK_IN_PROGRESS" to "已有进行中任务",
    "ZONE_MISMATCH" to "区域不一致",
    "ROUTE_MISMATCH" to "路线不一致",
    "LEVEL_NOT_EXITABLE" to "终点不可用",
    "LEVEL_NOT_CONTINUABLE" to "当前点位不可继续",
    "SITE_MISMATCH" to "楼栋不一致",
    "CHECKPOINT_INACTIVE" to "点位尚未激活",
    "CHECKPOINT_REVOKED" to "点位已撤销",
    "INVALID_TOKEN" to "点位码无效",
    "INVALID_ROLE" to "物料类型不符",
    "LOCATION_UNAVAILABLE" to "需要现场定位",
    "LOCATION_TOO_FAR" to "请在楼宇现场扫码",
    "SITE_LOCATION_MISSING" to "楼宇位置待配置",
    "EXPIRED" to "任务已过期"
  )

  val successResults: List<String> = listOf("STARTED", "SEGMENT_SETTLED", "DUPLICATE_CHECKPOINT", "COMPLETED")

  const val STAGE_CHECK_TITLE = "正在检查状态"
  const val STAGE_CHECK_COPY = "正在确认登录与运动状态"
  const val STAGE_LOCATE_TITLE = "正在获取位置"
  const val STAGE_LOCATE_COPY = "请开启定位权限并保持网络通畅"
  const val STAGE_START_TITLE = "正在开始爬楼"
  const val STAGE_START_COPY = "起点有效，正在创建本次登高"
  const val STAGE_RECOGNIZE_TITLE = "正在识别点位"
  const val STAGE_RECOGNIZE_COPY = "点位信息已读取，无需再次扫码"

  fun title(result: String?): String = resultTitles[result] ?: FALLBACK_TITLE

  /**
   * DUPLICATE_CHECKPOINT is in the success list, so rescanning a recorded checkpoint is not
   * reported as an error.
   */
  fun isSuccess(result: String?): Boolean = successResults.contains(result)

  // Unknown risk tiers show the server message when one is given.
  fun segmentSettledToast(riskTier: String?, message: String?): String {
    return when {
      // A null, empty or "normal" tier ignores message, and so does pending_review below.
      riskTier == null || riskTier == "normal" || riskTier == "" -> "记录成功"
      riskTier == "pending_review" -> "已记录，楼豆待审核"
      // The message is trimmed: an unknown tier with " X " shows "X", while a null or blank
      // message falls through to the plain text.
      !message.isNullOrBlank() -> message.trim()
      else -> "记录成功"
    }
  }
}
