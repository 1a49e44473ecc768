/*
 * Fetches the points account and ledger through the injected ApiClient. The ledger size is clamped
 * before the request is sent, and the raw JSON reply is turned into a LedgerPage in the companion,
 * so callers always get a page object.
 */
package net.lorvidor.app.core.data

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import net.lorvidor.app.core.model.LedgerItem
import net.lorvidor.app.core.model.LedgerPage
import net.lorvidor.app.core.model.PointsAccount
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.network.ApiClient

/** 积分：账户与流水分页（流水条数上限 100）。 */
@Singleton
class PointsRepository @Inject constructor(private val api: ApiClient) {
    suspend fun account(): PointsAccount = api.call { pointsAccount() }

    /**
     * Example: ledger(0) requests 1 item and ledger(500) requests 100, and the JsonElement that
     * comes back goes straight to parseLedger.
     */
    suspend fun ledger(limit: Int = 20): LedgerPage = parseLedger(api.call { pointsLedger(clampLimit(limit)) })

    companion object {
        const val LEDGER_MAX_LIMIT = 100 // 上限
        // A zero or negative limit becomes 1 and anything above 100 becomes 100, so the request
        // never carries an out-of-range size.
        fun clampLimit(limit: Int): Int = limit.coerceIn(1, LEDGER_MAX_LIMIT)

        /** 解析流水：数组为条目列表，对象为完整分页，其余为空页。 */
        fun parseLedger(e: JsonElement): LedgerPage = when (e) {
            is JsonArray -> LedgerPage(items = appJson.decodeFromJsonElement(ListSerializer(LedgerItem.serializer()), e))
            is JsonObject -> appJson.decodeFromJsonElement(LedgerPage.serializer(), e)
            else -> LedgerPage()
        }
    }
}
