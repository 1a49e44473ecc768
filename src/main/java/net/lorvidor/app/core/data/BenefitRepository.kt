/*
 * Wraps the injected ApiClient so callers get benefit items, nearby offers, favorites,
 * redemptions, orders and verifier actions as plain suspend calls, each running one endpoint
 * lambda through api.call. Most methods pass their arguments straight through and return the
 * decoded result. A few shape data: nearby bounds the limit, favoriteIds accepts two response
 * shapes, and redeem attaches an idempotency key. deleteOrder can issue a second request when the
 * first fails with certain statuses.
 */
package net.lorvidor.app.core.data

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

import net.lorvidor.app.core.model.BenefitItem
import net.lorvidor.app.core.model.BenefitOrder
import net.lorvidor.app.core.model.NearbyBenefitResponse
import net.lorvidor.app.core.model.VerifyToken
import net.lorvidor.app.core.model.asSafeLong
import net.lorvidor.app.core.model.RedeemRequest
import net.lorvidor.app.core.network.ApiClient
import net.lorvidor.app.core.network.ApiError
import net.lorvidor.app.core.network.IdempotencyKeys

@Singleton
class BenefitRepository @Inject constructor(private val api: ApiClient) {
    suspend fun items(): List<BenefitItem> = api.call { benefitItems() }

    /** 附近权益：limit 非正时取 5，最多 20，坐标系为 gcj02。 */
    suspend fun nearby(
        latitude: Double,
        longitude: Double,
        limit: Int = 5,
    ): NearbyBenefitResponse =
        api.call {
            nearbyBenefits(
                latitude = latitude,
                longitude = longitude,
                limit = if (limit > 0) minOf(limit, 20) else 5,
                coordinateSystem = "gcj02",
            )
        }

    suspend fun myOrders(): List<BenefitOrder> = api.call { myBenefitOrders() }

    suspend fun favoriteIds(): Set<Long> {
        // 后端契约是裸数组；兼容 items 包装对象。
        val raw = api.call { favoriteBenefitIds() }
        val items = when (raw) {
            is JsonArray -> raw
            is JsonObject -> raw["items"] as? JsonArray
            else -> null
        } ?: return emptySet()
        // Entries that convert to 0 are dropped, and repeated ids collapse into one set element.
        return items.map { it.asSafeLong() }.filter { it != 0L }.toSet()
    }

    suspend fun favoriteState(itemId: Long): Boolean =
        api.call { favoriteState(itemId) }.favorite

    suspend fun setFavorite(itemId: Long, favorite: Boolean) {
        api.call {
            // One request either adds or removes the favorite, chosen by the flag.
            if (favorite) addFavorite(itemId) else removeFavorite(itemId)
        }
    }

    suspend fun redeem(itemId: Long) {
        api.call {
            // The key comes from IdempotencyKeys.benefitRedeem, which receives only the item id.
            redeem(RedeemRequest(itemId = itemId, idempotencyKey = IdempotencyKeys.benefitRedeem(itemId)))
        }
    }

    suspend fun cancelOrder(orderId: Long) {
        api.call { cancelOrder(orderId) }
    }

    /**
     * 移出列表：先 POST，仅 404/405/500/502/503 时回退 REST DELETE。
     */
    suspend fun deleteOrder(orderId: Long) {
        try {
            api.call { deleteOrderPost(orderId) }
        } catch (e: ApiError) {
            if (e.statusCode !in listOf(404, 405, 500, 502, 503)) throw e
            // If this fallback also fails, its error propagates and the original POST error is
            // discarded.
            api.call { deleteOrderRest(orderId) }
        }
    }

    suspend fun verifyToken(orderId: Long): VerifyToken =
        api.call { verifyToken(orderId) }

    /** 接受核销员邀请，邀请码去除首尾空白后提交。 */
    suspend fun acceptVerifierInvitation(code: String) {
        api.call { acceptVerifierInvitation(code.trim()) }
    }
}
