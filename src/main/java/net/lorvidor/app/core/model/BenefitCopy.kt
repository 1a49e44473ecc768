/*
 * Turns English server errors for benefit redemption into Chinese user-facing text: message
 * returns a mapped translation, a conflict notice for exactly "HTTP 409", the raw text unchanged,
 * or the fallback.
 */
package net.lorvidor.app.core.model

object BenefitCopy {
    val errorMessages: Map<String, String> = mapOf(
        "Insufficient points balance" to "楼豆余额不足",
        "Per-user redemption limit reached" to "已达到每人兑换上限",
        "Daily redemption limit reached" to "今日兑换名额已用完",
        "Benefit item is out of stock" to "该权益已兑完",
        "Benefit item is not available" to "该权益暂不可兑换",
        "Benefit item not found" to "没有找到该权益",
        "Benefit redemption has not started" to "兑换活动尚未开始",
        "Benefit redemption has ended" to "兑换活动已结束",
        "Benefit order expired" to "这张优惠券已过期，无法继续核销"
    )

    fun message(
        responseMessage: String?,
        errorMessage: String?,
        fallback: String = "兑换失败"
    ): String {
        // Response text wins over error text, so an empty but non-null responseMessage still hides
        // errorMessage; whitespace-only input trims to empty and yields the fallback.
        val original = (responseMessage ?: errorMessage ?: "").trim()
        if (original.isEmpty()) return fallback
        val translated = errorMessages[original]
        if (translated != null) return translated
        if (original == "HTTP 409") return CONFLICT_MESSAGE
        return original
    }

    const val CONFLICT_MESSAGE = "当前无法兑换，请刷新后重试"
}
