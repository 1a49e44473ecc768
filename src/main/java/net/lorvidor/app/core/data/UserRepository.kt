/*
 * Wraps ApiClient calls for notifications, invitation binding, campaign placements and published
 * activities, with each method passing a lambda to api.call. Some input is normalised before it is
 * sent: invite codes are trimmed and uppercased, and the notification limit is clamped. Campaign
 * and activity calls catch failures with runCatching and return null, nothing or an empty list
 * instead of throwing.
 */
package net.lorvidor.app.core.data

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import net.lorvidor.app.core.model.BindInviteRequest
import net.lorvidor.app.core.model.BindInviteResult
import net.lorvidor.app.core.model.CampaignDecision
import net.lorvidor.app.core.model.CampaignEventRequest
import net.lorvidor.app.core.model.InvitationOverview
import net.lorvidor.app.core.model.Notification
import net.lorvidor.app.core.model.PropertyActivity
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.network.ApiClient
import net.lorvidor.app.core.network.IdempotencyKeys

/**
 * 消息、邀请绑定和运营投放。
 */
@Singleton
class UserRepository @Inject constructor(private val api: ApiClient) {
    suspend fun invitation(): InvitationOverview = api.call { invitation() }
    /**
     * A code such as " ab12 " is sent as "AB12".
     */
    suspend fun bindInvitation(code: String): BindInviteResult =
        api.call { bindInvite(BindInviteRequest(code.trim().uppercase())) }

    /**
     * coerceIn turns a limit of 0 into 1 and a limit of 500 into 100.
     */
    suspend fun notifications(unreadOnly: Boolean = false, limit: Int = 50):
        List<Notification> = api.call { notifications(unreadOnly, limit.coerceIn(1, 100)) }

    suspend fun unreadCount(): Int = api.call { unreadCount() }.count.toInt()
    suspend fun markRead(id: String) {
        api.call { markNotificationRead(id) }
    }
    suspend fun markAllRead() {
        api.call { markAllNotificationsRead() }
    }

    /**
     * Returns null both when the call throws and when the decision comes back with available
     * false, so callers handle a single "show nothing" case.
     */
    suspend fun campaignDecision(taskId: Long, placement: String, deliveryType: String = "banner"):
        CampaignDecision? = runCatching {
        api.call { campaignDecision(taskId, placement, deliveryType) }
    }.getOrNull()?.takeIf { it.available }

    suspend fun recordCampaignEvent(decisionId: String, eventType: String) {
        runCatching {
            // The key is built from the decision id and event type and is sent in the request body
            // and as the call's second argument; any exception is dropped.
            val key = IdempotencyKeys.campaign(decisionId, eventType)
            api.call { campaignEvent(CampaignEventRequest(decisionId, key, eventType), key) }
        }
    }

    // 先取房产活动，结果为空时回退到奖励活动
    suspend fun publishedActivities(): List<PropertyActivity> {
        // A failed call gives null, which parseList turns into an empty list, so an error also
        // leads to the bonus fallback.
        val trusted = runCatching { api.call { propertyActivities() } }.getOrNull()
        val fromTrusted = parseList(trusted)
        if (fromTrusted.isNotEmpty()) return fromTrusted
        return parseList(runCatching { api.call { bonusActivities() } }.getOrNull())
    }

    private fun parseList(element: JsonElement?): List<PropertyActivity> {
        // Accepts a bare array, or an object holding one under "list" and then "items"; anything
        // else gives an empty list.
        val array = when (element) {
            is JsonArray -> element
            is JsonObject -> (element["list"] as? JsonArray) ?: element["items"] as? JsonArray
            else -> null
        } ?: return emptyList()
        // A decoding error in any element discards the whole list, not just the bad entries.
        return runCatching {
            appJson.decodeFromJsonElement(ListSerializer(PropertyActivity.serializer()), array)
        }.getOrDefault(emptyList())
    }
}
