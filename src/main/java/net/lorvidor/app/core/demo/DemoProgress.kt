/*
 * Immutable demo counters. Each climb adds 10 levels and 10 points, redeem spends 20 points for
 * one coupon, and accepts compares against one fixed code.
 */
package net.lorvidor.app.core.demo

data class DemoProgress(val totalLevels: Int = 0, val points: Int = 0, val coupons: Int = 0) {
    fun completeClimb(): DemoProgress = copy(totalLevels = totalLevels + 10, points = points + 10)

    // 每 20 积分兑换一张券，积分不足返回 null。
    fun redeem(): DemoProgress? {
        if (points < 20) return null
        return copy(points = points - 20, coupons = coupons + 1)
    }

    companion object {
        fun accepts(code: String): Boolean = code == "1234"
    }
}
