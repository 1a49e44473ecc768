/*
 * Turns points ledger entries and grant statuses into display text. decorate builds a LedgerRow
 * from one LedgerItem using the lookup maps below. grantPresentation pairs a status message with a
 * tone key. expiryLabel summarizes the earliest expiry across ledger rows. Every member is a
 * stateless lookup over fixed maps.
 */
package net.lorvidor.app.core.model

object PointsCopy {
    data class LedgerRow(
        val item: LedgerItem,
        val title: String,
        val subtitle: String,
        val amountText: String
    )

    data class GrantPresentation(val text: String, val tone: String)

    val ledgerTypeTitles: Map<String, String> = mapOf(
        "grant" to "登高楼豆到账",
        "pending_grant" to "登高楼豆待确认",
        "confirm_grant" to "待确认楼豆到账",
        "consume" to "兑换好礼",
        "reverse" to "楼豆撤销",
        "expire" to "楼豆过期"
    )

    val localizedDescriptions: Map<String, String> = mapOf(
        "Benefit redemption" to "权益兑换",
        "Task completion reward" to "任务完成奖励",
        "Rewarded video bonus" to "激励视频奖励",
        "Invitation reward" to "邀请奖励",
        "Organization challenge reward" to "组织挑战奖励",
        "Consecutive task reward" to "连续任务奖励",
        "Pending points confirmed" to "待确认楼豆已入账",
        "Points grant reversed" to "楼豆奖励撤回",
        "Points lot expired" to "楼豆已过期"
    )

    val grantStatusText: Map<String, String> = mapOf(
        "queued" to "积分正在发放",
        "retrying" to "积分发放暂时失败，系统正在自动重试",
        "pending" to "楼豆已进入待确认账户",
        "available" to "楼豆已到账",
        "reversed" to "积分审核未通过，任务成绩已保留",
        "failed" to "积分暂未到账，任务成绩已保留",
        "none" to "本次任务没有可发放积分"
    )

    /**
     * Zero points or status "none" return the muted "none" message first, so points 0.0 with
     * status "available" still gets the muted text.
     */
    fun grantPresentation(status: String?, points: Double): GrantPresentation {
        if (points == 0.0 || status == "none") {
            return GrantPresentation(grantStatusText.getValue("none"), "muted")
        }

        val tone = mapOf(
            "queued" to "processing",
            "retrying" to "processing",
            "pending" to "pending",
            "available" to "success",
            "reversed" to "failed",
            "failed" to "failed"
        )

        /**
         * A null or unknown status falls back to "queued", so both getValue calls always find a
         * key.
         */
        val resolvedStatus = status?.takeIf { grantStatusText.containsKey(it) && it != "none" } ?: "queued"
        return GrantPresentation(grantStatusText.getValue(resolvedStatus), tone.getValue(resolvedStatus))
    }

    fun decorate(item: LedgerItem): LedgerRow {
        val delta = item.delta
        val amount = item.grantAmount
        val description = item.description?.trim().orEmpty()
        // Only positive deltas get an explicit plus; zero and negative deltas go to display
        // unchanged.
        val signedDelta = if (delta > 0) "+${SafeNumber.display(delta)}" else SafeNumber.display(delta)
        // Pending grants and zero-delta reversals show grantAmount with a prefix instead of delta.
        // For example, a reverse with delta 0.0 and grantAmount 5.0 shows the reversal prefix
        // followed by display(5.0).
        val displayDelta = when {
            item.type == "pending_grant" -> "待入账 +${SafeNumber.display(amount)}"
            item.type == "reverse" && delta == 0.0 -> "撤销 ${SafeNumber.display(amount)}"
            else -> signedDelta
        }

        // The title is the first that applies: localized description, raw trimmed description,
        // type title, non-blank sourceType, then a generic fallback.
        val title = localizedDescriptions[description] ?: description.takeIf { it.isNotEmpty() }
        ?: ledgerTypeTitles[item.type] ?: item.sourceType?.takeIf { it.isNotBlank() } ?: "楼豆变动"
        // With a sourceId, the subtitle is sourceType (or a fallback) plus "#id", so sourceType
        // "task" and sourceId "42" give "task #42".
        val subtitle = when {
            !item.sourceId.isNullOrBlank() -> "${item.sourceType?.takeIf { it.isNotBlank() } ?: "业务"} #${item.sourceId}"
            else -> item.sourceType?.takeIf { it.isNotBlank() } ?: "系统"
        }

        return LedgerRow(
            item = item,
            title = title,
            subtitle = subtitle,
            amountText = displayDelta
        )
    }

    fun expiryLabel(account: PointsAccount?, rows: List<LedgerItem>): String {
        // Sorting is by string order, so the earliest expiry is found only when all expireAt
        // values share one sortable format; take(10) keeps the first ten characters.
        val nearest = rows.mapNotNull { it.expireAt?.takeIf(String::isNotBlank) }.sorted().firstOrNull()
        return when {
            nearest != null -> "近期楼豆有效期至 ${nearest.take(10)}"
            (account?.availableBalance ?: 0.0) > 0.0 -> "楼豆有效期以各批次明细为准"
            else -> "暂无即将过期楼豆"
        }
    }
}
