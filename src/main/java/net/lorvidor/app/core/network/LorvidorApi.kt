/*
 * Declares the Retrofit service for the app's backend: each suspend method is one HTTP call whose
 * relative path is resolved against the client's base URL, and whose bodies and results are
 * converted by the client's converter. Some calls return typed models, while others return a raw
 * kotlinx JsonElement that callers must read themselves. Per-call metadata rides along as method
 * annotations (@Public, @Bare, @Timeout) or as a RequestOptions object attached with @Tag. Write
 * calls that repeat work on the server take a caller-supplied Idempotency-Key header.
 */
package net.lorvidor.app.core.network

import kotlinx.serialization.json.JsonElement

import net.lorvidor.app.core.model.AccountCancelRequest
import net.lorvidor.app.core.model.AccountCancelResult
import net.lorvidor.app.core.model.AmountResponse
import net.lorvidor.app.core.model.BenefitItem
import net.lorvidor.app.core.model.BenefitOrder
import net.lorvidor.app.core.model.BindInviteRequest
import net.lorvidor.app.core.model.BindInviteResult
import net.lorvidor.app.core.model.CalendarMonth
import net.lorvidor.app.core.model.CampaignDecision
import net.lorvidor.app.core.model.CampaignEventRequest
import net.lorvidor.app.core.model.ConsentPolicy
import net.lorvidor.app.core.model.Contribution
import net.lorvidor.app.core.model.DailyGoalRequest
import net.lorvidor.app.core.model.DailyGoalResponse
import net.lorvidor.app.core.model.FavoriteState
import net.lorvidor.app.core.model.IdResponse
import net.lorvidor.app.core.model.InvitationOverview
import net.lorvidor.app.core.model.LogoutRequest
import net.lorvidor.app.core.model.NearbyBenefitResponse
import net.lorvidor.app.core.model.Notification
import net.lorvidor.app.core.model.PointsAccount
import net.lorvidor.app.core.model.ProfilePromptRequest
import net.lorvidor.app.core.model.ProfileUpdateRequest
import net.lorvidor.app.core.model.RankingRow
import net.lorvidor.app.core.model.RedeemRequest
import net.lorvidor.app.core.model.RiskConsentRequest
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.core.model.ScanResult
import net.lorvidor.app.core.model.SceneIssueRequest
import net.lorvidor.app.core.model.Session
import net.lorvidor.app.core.model.SmsLoginRequest
import net.lorvidor.app.core.model.SmsSendRequest
import net.lorvidor.app.core.model.StartInstanceRequest
import net.lorvidor.app.core.model.TaskDetail
import net.lorvidor.app.core.model.UnreadCount
import net.lorvidor.app.core.model.VerifyToken
import net.lorvidor.app.core.model.WechatAppLoginRequest
import net.lorvidor.app.core.model.Wellness

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path rather than
 * replacing it; adding a leading slash would drop any path prefix in the base URL.
 */
interface LorvidorApi {
    /**
     * If no locale is passed, every call sends locale=zh_CN, so callers wanting another locale
     * must pass it explicitly.
     */
    @GET("runtime-config")
    @Bare @Public suspend fun runtimeConfig(@Query("locale") locale: String = "zh_CN"): JsonElement

    /**
     * Its timeout comes from a named RequestOptions constant rather than a literal, so changing
     * that constant also changes this call.
     */
    @GET("auth/consent-policy") @Public @Timeout(millis = RequestOptions.CONSENT_POLICY_TIMEOUT_MS)
    suspend fun consentPolicy(): ConsentPolicy

    @POST("auth/app/sms/send") @Public
    suspend fun sendSms(@Body body: SmsSendRequest): JsonElement

    @POST("auth/app/sms/login") @Public
    suspend fun smsLogin(@Body body: SmsLoginRequest): Session

    @POST("auth/app/wechat/login") @Public
    suspend fun wechatAppLogin(@Body body: WechatAppLoginRequest): Session

    /**
     * Returns an untyped JsonElement, so a change in the server's response shape shows up at the
     * caller's parsing, not here.
     */
    @GET("auth/me")
    suspend fun me(): JsonElement

    @PUT("auth/profile")
    suspend fun updateProfile(@Body body: ProfileUpdateRequest): Session

    @Multipart @POST("auth/profile/avatar") @Timeout(millis = RequestOptions.UPLOAD_TIMEOUT_MS)
    suspend fun uploadAvatar(@Part avatar: MultipartBody.Part): Session

    @GET("growth/wellness/calendar")
    suspend fun calendar(@Query("month") month: String): CalendarMonth

    @GET("growth/wellness")
    suspend fun wellness(@Query("taskId") taskId: Long? = null): Wellness

    @PUT("growth/wellness/daily-goal")
    suspend fun saveDailyGoal(@Body body: DailyGoalRequest): DailyGoalResponse

    @POST("growth/wellness/daily-reward")
    suspend fun claimDailyReward(): AmountResponse

    @POST("growth/wellness/profile-prompt")
    suspend fun profilePrompt(@Body body: ProfilePromptRequest): JsonElement

    /**
     * The default body is built fresh on each call from RiskConsentRequest's own defaults.
     */
    @PUT("growth/wellness/risk-consent")
    suspend fun acceptRisk(@Body body: RiskConsentRequest = RiskConsentRequest()): JsonElement

    @GET("points/account/me")
    suspend fun pointsAccount(): PointsAccount

    /**
     * A bare pointsLedger() asks for 20 entries; the method does no paging of its own.
     */
    @GET("points/ledger/me")
    suspend fun pointsLedger(@Query("limit") limit: Int = 20): JsonElement

    @GET("benefits/items") @Public
    suspend fun benefitItems(): List<BenefitItem>

    /**
     * Latitude, longitude and limit have no defaults and must always be given; coordinateSystem is
     * sent as "gcj02" unless the caller overrides it.
     */
    @GET("benefits/items/nearby")
    suspend fun nearbyBenefits(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("limit") limit: Int,
        @Query("coordinateSystem") coordinateSystem: String = "gcj02",
    ): NearbyBenefitResponse

    @POST("benefits/orders/redeem")
    suspend fun redeem(@Body body: RedeemRequest): JsonElement

    @GET("benefits/orders/mine")
    suspend fun myBenefitOrders(): List<BenefitOrder>

    @GET("benefits/orders/{id}/verify-token")
    suspend fun verifyToken(@Path("id") orderId: Long): VerifyToken

    @POST("benefits/orders/{id}/cancel")
    suspend fun cancelOrder(@Path("id") orderId: Long): JsonElement

    /**
     * The same order deletion is reachable through both this DELETE and the POST below; callers
     * choose which one to use.
     */
    @DELETE("benefits/orders/{id}")
    suspend fun deleteOrderRest(@Path("id") orderId: Long): JsonElement

    @POST("benefits/orders/{id}/delete")
    suspend fun deleteOrderPost(@Path("id") orderId: Long): JsonElement

    @POST("benefits/verifier-invitations/{code}/accept")
    suspend fun acceptVerifierInvitation(@Path("code") code: String): JsonElement

    @GET("benefits/favorites")
    suspend fun favoriteBenefitIds(): JsonElement

    @GET("benefits/items/{id}/favorite")
    suspend fun favoriteState(@Path("id") itemId: Long): FavoriteState

    @POST("benefits/items/{id}/favorite")
    suspend fun addFavorite(@Path("id") itemId: Long): JsonElement

    @DELETE("benefits/items/{id}/favorite")
    suspend fun removeFavorite(@Path("id") itemId: Long): JsonElement

    @GET("tasks/instances/current")
    suspend fun currentInstance(@Tag options: RequestOptions = RequestOptions.DEFAULT): TaskDetail

    @GET("tasks/instances/{id}")
    suspend fun instance(@Path("id") id: Long, @Tag options: RequestOptions = RequestOptions.DEFAULT): TaskDetail

    /**
     * The caller supplies the Idempotency-Key. Reusing one key when retrying the same start lets
     * the server see it as a repeat of one request rather than a new one.
     */
    @POST("tasks/instances")
    suspend fun startInstance(
        @Body body: StartInstanceRequest,
        @Header("Idempotency-Key") idempotencyKey: String,
        @Tag options: RequestOptions = RequestOptions.DEFAULT,
    ): IdResponse

    @POST("tasks/scans")
    suspend fun scan(
        @Body body: ScanRequest,
        @Header("Idempotency-Key") idempotencyKey: String,
        @Tag options: RequestOptions = RequestOptions.DEFAULT,
    ): ScanResult

    /**
     * Unlike startInstance and scan, this call takes no RequestOptions tag, so it always runs with
     * whatever the client applies by default.
     */
    @POST("tasks/instances/{id}/finish")
    suspend fun finishInstance(@Path("id") id: Long, @Header("Idempotency-Key") idempotencyKey: String): JsonElement

    @GET("tasks/ranking")
    suspend fun ranking(
        @Query("period") period: String,
        @Query("limit") limit: Int,
    ): List<RankingRow>

    /**
     * The three location parameters are dropped from the URL when null. For example,
     * campaignDecision(7, "a", "b") requests
     * campaigns/decision?taskId=7&placement=a&deliveryType=b.
     */
    @GET("campaigns/decision")
    suspend fun campaignDecision(
        @Query("taskId") taskId: Long,
        @Query("placement") placement: String,
        @Query("deliveryType") deliveryType: String,
        @Query("latitude") latitude: Double? = null,
        @Query("longitude") longitude: Double? = null,
        @Query("distanceM") distanceM: Int? = null,
    ): CampaignDecision

    @POST("campaigns/events")
    suspend fun campaignEvent(
        @Body body: CampaignEventRequest,
        @Header("Idempotency-Key") idempotencyKey: String,
    ): JsonElement

    @GET("contribution/me")
    suspend fun myContribution(): Contribution

    @GET("contribution/tasks/{id}")
    suspend fun taskContribution(@Path("id") taskId: Long): Contribution

    @GET("notifications/mine")
    suspend fun notifications(
        @Query("unreadOnly") unreadOnly: Boolean,
        @Query("limit") limit: Int,
    ): List<Notification>

    @GET("notifications/unread-count")
    suspend fun unreadCount(): UnreadCount

    /**
     * Notification ids are passed as String here, while order, item and instance ids elsewhere in
     * this interface are Long.
     */
    @PUT("notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: String): JsonElement

    @PUT("notifications/read-all")
    suspend fun markAllNotificationsRead(): JsonElement

    @GET("growth/medals")
    suspend fun medals(): JsonElement

    @GET("user/invite-code")
    suspend fun invitation(): InvitationOverview

    @POST("user/invite")
    suspend fun bindInvite(@Body body: BindInviteRequest): BindInviteResult

    @GET("scene/bonus-activities")
    @Public
    suspend fun bonusActivities(): JsonElement

    @GET("property-activities")
    @Public
    suspend fun propertyActivities(): JsonElement

    @POST("scenes/issues")
    suspend fun reportIssue(
        @Body body: SceneIssueRequest,
        @Header("Idempotency-Key") idempotencyKey: String,
    ): JsonElement

    /**
     * Unless the caller passes another key, every cancellation sends the same
     * IdempotencyKeys.ACCOUNT_CANCEL value, so repeated calls share one key.
     */
    @POST("auth/account/cancel")
    suspend fun cancelAccount(
        @Body body: AccountCancelRequest,
        @Header("Idempotency-Key") idempotencyKey: String = IdempotencyKeys.ACCOUNT_CANCEL,
    ): AccountCancelResult

    @POST("auth/logout")
    @Public
    suspend fun logout(@Body body: LogoutRequest): JsonElement
}
