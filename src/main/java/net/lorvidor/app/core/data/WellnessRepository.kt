package net.lorvidor.app.core.data

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import net.lorvidor.app.core.model.CalendarMonth
import net.lorvidor.app.core.model.Contribution
import net.lorvidor.app.core.model.DailyGoal
import net.lorvidor.app.core.model.DailyGoalRequest
import net.lorvidor.app.core.model.Medal
import net.lorvidor.app.core.model.ProfilePromptRequest
import net.lorvidor.app.core.model.RiskConsentRequest
import net.lorvidor.app.core.model.Wellness
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.network.ApiClient

/**
 * Singleton holding one ApiClient; each method wraps one request in api.call and returns the
 * result, or a single field of it, without further processing.
 */
@Singleton
class WellnessRepository @Inject constructor(private val api: ApiClient) {

    /**
     * taskId is forwarded unchanged, so the default null reaches the request as null.
     */
    suspend fun wellness(taskId: Long? = null): Wellness =
        api.call { wellness(taskId) }

    /** Records that the user accepted the risk confirmation. */
    suspend fun acceptRisk() {
        // The request always carries true; this repository has no call that sends a refusal.
        api.call { acceptRisk(RiskConsentRequest(true)) }
    }

    /** Saves the daily goal and returns the goal the server stored, null when it sent none. */
    suspend fun saveDailyGoal(levels: Int): DailyGoal? =
        api.call { saveDailyGoal(DailyGoalRequest(levels = levels)) }.dailyGoal

    /**
     * Only the amount field of the reward response is kept; the rest is discarded.
     */
    suspend fun claimDailyReward(): Double = api.call { claimDailyReward() }.amount

    /**
     * The month string is passed through without checks, so its format is the caller's
     * responsibility.
     */
    suspend fun calendar(month: String): CalendarMonth = api.call { calendar(month) }

    suspend fun recordProfilePrompt(taskId: Long) {
        api.call { profilePrompt(ProfilePromptRequest(taskId)) }
    }

    /**
     * The response is read as a loose JSON element first, so its shape can be checked before typed
     * decoding.
     */
    suspend fun medals(): List<Medal> {
        val root = api.call { medals() }
        // The endpoint returns either `[…]` or `{ "medals": […] }`; handle both.
        val array = when (root) {
            is JsonArray -> root
            is JsonObject -> root["medals"] as? JsonArray
            else -> null
        } ?: return emptyList()
        // An object with no medals array, or any other element, has already returned an empty
        // list; a malformed entry in the array makes the decode throw instead of being skipped.
        return appJson.decodeFromJsonElement(ListSerializer(Medal.serializer()), array)
    }

    suspend fun myContribution(): Contribution = api.call { myContribution() }

    /**
     * Returns the same Contribution type as myContribution, but scoped by the given task id.
     */
    suspend fun taskContribution(taskId: Long): Contribution = api.call { taskContribution(taskId) }
}
