/*
 * Builds idempotency key strings for different operations. entry, activeScan, finish,
 * benefitRedeem and pointIssue embed the current epoch milliseconds, so calls in different
 * milliseconds differ. start, campaign and ACCOUNT_CANCEL depend only on their inputs and repeat
 * for the same arguments.
 */
package net.lorvidor.app.core.network

import java.util.concurrent.ThreadLocalRandom

import net.lorvidor.app.core.storage.DeviceIdProvider

/**
 * 幂等键生成。
 */
object IdempotencyKeys {
    /** 入场幂等键：36 进制时间戳 + 随机串。 */
    fun entry(): String = "entry-${ts36()}-${DeviceIdProvider.randomToken(8)}"

    /** 由扫码键派生的开台幂等键。 */
    fun start(scanKey: String): String = "start-$scanKey"

    /** active 扫码键：含时间与随机后缀。 */
    fun activeScan(instanceId: Long): String = "active:$instanceId:${System.currentTimeMillis()}:${randomSuffix()}"

    /** 结算键（含时间）。 */
    fun finish(instanceId: Long): String = "finish:$instanceId:${System.currentTimeMillis()}"

    /** 权益兑换键（含时间）。 */
    fun benefitRedeem(itemId: Long): String = "benefit:$itemId:${System.currentTimeMillis()}"

    /** 积分入账键（含时间）。 */
    fun pointIssue(): String = "point-issue:${System.currentTimeMillis()}"

    /** 活动事件键（决策ID+事件类型）。 */
    fun campaign(decisionId: String, eventType: String): String = "campaign:$decisionId:$eventType"

    /** 账户注销固定键。 */
    const val ACCOUNT_CANCEL = "account-cancel"

    /**
     * Base 36 shortens current millisecond timestamps to eight characters.
     */
    private fun ts36(): String = System.currentTimeMillis().toString(36)
    /**
     * Six hex digits from ThreadLocalRandom, giving 16^6 possible suffixes.
     */
    private fun randomSuffix(): String = (1..6).joinToString("") { "0123456789abcdef"[ThreadLocalRandom.current().nextInt(16)].toString() }
}
