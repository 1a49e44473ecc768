/*
 * Stands in for the backend's endpoints that the app calls (core/network/LorvidorApi.kt, plus auth/refresh from
 * core/session/SessionRefresher.kt), with per-user state kept in memory and public data from seed.json. Replies
 * and requests go through core/model's classes, so the field names are the app's own.
 */
package net.lorvidor.stub

import java.net.URLDecoder
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.UUID
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import net.lorvidor.app.core.model.AccountCancelRequest
import net.lorvidor.app.core.model.AccountCancelResult
import net.lorvidor.app.core.model.AmountResponse
import net.lorvidor.app.core.model.BenefitItem
import net.lorvidor.app.core.model.BenefitOrder
import net.lorvidor.app.core.model.BindInviteRequest
import net.lorvidor.app.core.model.BindInviteResult
import net.lorvidor.app.core.model.CalendarDay
import net.lorvidor.app.core.model.CalendarMonth
import net.lorvidor.app.core.model.Campaign
import net.lorvidor.app.core.model.CampaignDecision
import net.lorvidor.app.core.model.CampaignEventRequest
import net.lorvidor.app.core.model.Comparison
import net.lorvidor.app.core.model.ConsentPolicy
import net.lorvidor.app.core.model.Contribution
import net.lorvidor.app.core.model.DailyGoal
import net.lorvidor.app.core.model.DailyGoalRequest
import net.lorvidor.app.core.model.DailyGoalResponse
import net.lorvidor.app.core.model.DailyReward
import net.lorvidor.app.core.model.FavoriteState
import net.lorvidor.app.core.model.IdResponse
import net.lorvidor.app.core.model.InvitationOverview
import net.lorvidor.app.core.model.InvitationSummary
import net.lorvidor.app.core.model.LedgerItem
import net.lorvidor.app.core.model.LedgerPage
import net.lorvidor.app.core.model.Lifetime
import net.lorvidor.app.core.model.LogoutRequest
import net.lorvidor.app.core.model.Medal
import net.lorvidor.app.core.model.NearbyBenefitResponse
import net.lorvidor.app.core.model.Notification
import net.lorvidor.app.core.model.PointsAccount
import net.lorvidor.app.core.model.ProfilePromptRequest
import net.lorvidor.app.core.model.ProfileUpdateRequest
import net.lorvidor.app.core.model.PropertyActivity
import net.lorvidor.app.core.model.RankingRow
import net.lorvidor.app.core.model.RedeemRequest
import net.lorvidor.app.core.model.RefreshRequest
import net.lorvidor.app.core.model.RiskConsentRequest
import net.lorvidor.app.core.model.RuntimeConfig
import net.lorvidor.app.core.model.SavedAmount
import net.lorvidor.app.core.model.ScanRequest
import net.lorvidor.app.core.model.ScanResult
import net.lorvidor.app.core.model.SceneIssueRequest
import net.lorvidor.app.core.model.SelfComparison
import net.lorvidor.app.core.model.Session
import net.lorvidor.app.core.model.SmsLoginRequest
import net.lorvidor.app.core.model.SmsSendRequest
import net.lorvidor.app.core.model.StartInstanceRequest
import net.lorvidor.app.core.model.Streak
import net.lorvidor.app.core.model.StreakDay
import net.lorvidor.app.core.model.TaskDetail
import net.lorvidor.app.core.model.TaskInstance
import net.lorvidor.app.core.model.TaskResult
import net.lorvidor.app.core.model.UnreadCount
import net.lorvidor.app.core.model.User
import net.lorvidor.app.core.model.VerifyToken
import net.lorvidor.app.core.model.Wellness
import net.lorvidor.app.core.model.WellnessHome
import net.lorvidor.app.core.model.WellnessProfile

/** A stair checkpoint: its entry token is what the printed QR code / NFC tag carries. */
@Serializable
class Checkpoint(
    val id: Long, val code: String, val token: String, val siteId: Long, val siteName: String, val zoneName: String,
    val routeId: Long, val routeName: String, val level: Int, val levelName: String,
    val guidance: String? = null, val active: Boolean = true,
)

@Serializable class SeedCampaign(val placement: String, val campaign: Campaign)

@Serializable class VerifierInvitation(val code: String, val storeName: String)

@Serializable
class Seed(
    @SerialName("_about") val about: String = "",
    val consentVersion: String, val minimumAge: Int, val pointsPerLevel: Double, val dailyRewardPoints: Double,
    val inviteRewardPoints: Double, val runtimeConfig: RuntimeConfig, val benefits: List<BenefitItem>,
    val checkpoints: List<Checkpoint>, val notifications: List<Notification>, val propertyActivities: List<PropertyActivity>,
    val bonusActivities: List<PropertyActivity>, val campaigns: List<SeedCampaign>, val medals: List<Medal>,
    val verifierInvitations: List<VerifierInvitation>,
)

class StubBackend(private val seed: Seed) {
    var accessTtlSeconds = 15 * 60L

    private class Account(val id: Long, val phone: String) {
        var nickname: String? = null
        var avatarUrl: String? = null
        val roles = mutableListOf<String>()
        val permissions = mutableListOf<String>()
        var balance = 0.0
        var earned = 0.0
        var consumed = 0.0
        val ledger = mutableListOf<LedgerItem>()
        val favorites = linkedSetOf<Long>()
        var riskConsented = false
        var goal = 10
        val rewardDays = mutableSetOf<LocalDate>()
        val prompted = mutableSetOf<Long>()
        var inviter: Account? = null
        var invitesRewarded = 0
        val readAt = mutableMapOf<String, String>()
        val refreshIds = mutableSetOf<String>()
        /** Replies already given per Idempotency-Key, so a retry gets the same reply. */
        val replies = mutableMapOf<String, JsonElement?>()
        val inviteCode get() = "LV" + id.toString(36).uppercase().padStart(4, '0')
    }

    private class Order(val id: Long, val owner: Account, val item: BenefitItem, val created: Instant, val code: String) {
        val expires: Instant = created.plus((item.validityDays ?: 30.0).toLong(), ChronoUnit.DAYS)
        var status = "usable"
        var deleted = false
    }

    private class Climb(val id: Long, val owner: Account, val start: Checkpoint, val started: Instant, val target: Double) {
        var current = start
        var levels = 0.0
        var points = 0.0
        var status = "active"
        var ended: Instant? = null
        var lastAt: Instant? = null
    }

    private val tokens = StubTokens()
    private val accounts = linkedMapOf<Long, Account>()
    private val smsCodes = mutableMapOf<String, Pair<String, Instant>>()
    private val stock = seed.benefits.associate { it.resolvedId to it.availableStock?.toInt() }.toMutableMap()
    private val orders = mutableListOf<Order>()
    private val climbs = mutableListOf<Climb>()
    private val uploads = mutableMapOf<String, Pair<String, ByteArray>>()
    private val issues = mutableListOf<SceneIssueRequest>()
    private val campaignEvents = mutableListOf<CampaignEventRequest>()
    private var nextId = 1000L
    private val zone = ZoneId.systemDefault()

    fun lastSmsCode(phone: String): String? = synchronized(this) { smsCodes[phone]?.first }

    fun upload(path: String): Pair<String, ByteArray>? = synchronized(this) { uploads[path] }

    fun handle(request: StubRequest): JsonElement? = synchronized(this) {
        val path = request.path.trimEnd('/')
        for ((route, open, action) in routes) {
            val (method, pattern) = route
            val match = pattern.matchEntire(path) ?: continue
            if (method != request.method) continue
            val me = if (open) null else signedIn(request)
            return Call(request, match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }, me).action()
        }
        throw StubFailure(404, "Not found", "NOT_FOUND")
    }

    private inner class Call(val request: StubRequest, val args: List<String>, private val account: Account?) {
        val me: Account get() = account!!
        fun <T> body(serializer: KSerializer<T>): T = try {
            json.decodeFromString(serializer, request.body.decodeToString())
        } catch (error: Exception) {
            throw StubFailure(400, "Invalid request body", "BAD_REQUEST")
        }
        fun id(index: Int = 0): Long = args[index].toLongOrNull() ?: throw StubFailure(404, "Not found", "NOT_FOUND")
        fun query(name: String): String? = request.query[name]
        /** Runs [block] once per Idempotency-Key of this user; a retry gets the first reply. */
        fun once(scope: String, block: () -> JsonElement?): JsonElement? {
            if (request.idempotencyKey.isEmpty()) return block()
            val key = "$scope:${request.idempotencyKey}"
            if (key in me.replies) return me.replies[key]
            return block().also { me.replies[key] = it }
        }
    }

    private fun signedIn(request: StubRequest): Account {
        val claims = tokens.read(request.bearer, "access")
        return claims?.get("sub")?.jsonPrimitive?.content?.toLongOrNull()?.let(accounts::get)
            ?: throw StubFailure(401, "Authentication required", "AUTH_REQUIRED")
    }

    private fun fail(status: Int, message: String, code: String): Nothing = throw StubFailure(status, message, code)

    private fun <T> enc(serializer: KSerializer<T>, value: T): JsonElement = json.encodeToJsonElement(serializer, value)

    private fun now(): Instant = Instant.now()
    private fun time(instant: Instant): String = OffsetDateTime.ofInstant(instant.truncatedTo(ChronoUnit.SECONDS), zone).toString()
    private fun day(instant: Instant): LocalDate = instant.atZone(zone).toLocalDate()
    private fun newId(): Long = ++nextId

    // ---- sessions -----------------------------------------------------------------------------------------

    private fun session(account: Account): JsonElement {
        val refreshId = UUID.randomUUID().toString()
        account.refreshIds += refreshId
        return enc(Session.serializer(), Session(
            accessToken = tokens.issue(account.id, "access", accessTtlSeconds, UUID.randomUUID().toString()),
            refreshToken = tokens.issue(account.id, "refresh", 30L * 24 * 3600, refreshId),
            user = User(
                userId = account.id.toString(), nickname = account.nickname, avatarUrl = account.avatarUrl,
                roles = account.roles.toList(), permissions = account.permissions.toList(),
            ),
        ))
    }

    /** The account and token id of a live refresh token, else null. */
    private fun refreshOwner(token: String): Pair<Account, String>? {
        val claims = tokens.read(token, "refresh") ?: return null
        val account = claims["sub"]?.jsonPrimitive?.content?.toLongOrNull()?.let(accounts::get) ?: return null
        val id = claims["jti"]?.jsonPrimitive?.content ?: return null
        return (account to id).takeIf { id in account.refreshIds }
    }

    private fun sendSms(call: Call): JsonElement {
        val phone = call.body(SmsSendRequest.serializer()).phone.trim()
        if (!Regex("^1[3-9]\\d{9}$").matches(phone)) fail(400, "Invalid phone number", "INVALID_PHONE")
        val code = (100000 + java.security.SecureRandom().nextInt(900000)).toString()
        smsCodes[phone] = code to now().plusSeconds(300)
        println("[stub] SMS to $phone: your login code is $code (valid 5 minutes)")
        return buildJsonObject { put("expiresInSeconds", 300) }
    }

    private fun smsLogin(call: Call): JsonElement {
        val body = call.body(SmsLoginRequest.serializer())
        val sent = smsCodes[body.phone]
        if (sent == null || sent.second.isBefore(now()) || sent.first != body.smsCode) {
            fail(400, "验证码错误或已过期", "SMS_CODE_INVALID")
        }
        if (!body.privacyConsent || body.consentVersion != seed.consentVersion) {
            fail(400, "Consent version is outdated", "CONSENT_REQUIRED")
        }
        smsCodes.remove(body.phone)
        val account = accounts.values.firstOrNull { it.phone == body.phone }
            ?: Account(newId(), body.phone).also { accounts[it.id] = it }
        return session(account)
    }

    private fun refresh(call: Call): JsonElement {
        val (account, id) = refreshOwner(call.body(RefreshRequest.serializer()).refreshToken) ?: fail(401, "Refresh token is invalid or expired", "AUTH_REQUIRED")
        account.refreshIds -= id
        return session(account)
    }

    private fun logout(call: Call): JsonElement? {
        refreshOwner(call.body(LogoutRequest.serializer()).refreshToken)?.let { (account, id) -> account.refreshIds -= id }
        return null
    }

    private fun updateProfile(call: Call): JsonElement {
        val nickname = call.body(ProfileUpdateRequest.serializer()).nickname.trim()
        if (nickname.isEmpty() || nickname.length > 24) fail(400, "Nickname must be 1 to 24 characters", "INVALID_NICKNAME")
        call.me.nickname = nickname
        return session(call.me)
    }

    private fun uploadAvatar(call: Call): JsonElement {
        val boundary = call.request.contentType.substringAfter("boundary=", "").trim('"')
        val text = String(call.request.body, Charsets.ISO_8859_1)
        val part = text.split("--$boundary").firstOrNull { "name=\"avatar\"" in it.substringBefore("\r\n\r\n") }
            ?: fail(400, "Missing avatar file", "BAD_REQUEST")
        val type = Regex("Content-Type:\\s*(\\S+)", RegexOption.IGNORE_CASE).find(part.substringBefore("\r\n\r\n"))
            ?.groupValues?.get(1) ?: "image/png"
        if (!type.startsWith("image/")) fail(400, "Avatar must be an image", "BAD_REQUEST")
        val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val path = "/uploads/avatars/${call.me.id}-${newId()}.${type.substringAfter('/').substringBefore('+')}"
        uploads[path] = type to bytes
        call.me.avatarUrl = path
        return session(call.me)
    }

    private fun cancelAccount(call: Call): JsonElement {
        if (!call.body(AccountCancelRequest.serializer()).confirmed) fail(400, "Cancellation must be confirmed", "BAD_REQUEST")
        val me = call.me
        val result = AccountCancelResult(
            pointsVoided = me.balance,
            pendingPointsVoided = activeClimb(me)?.let { it.levels * seed.pointsPerLevel } ?: 0.0,
            benefitsVoided = orders.count { it.owner === me && status(it) == "usable" }.toDouble(),
        )
        accounts.remove(me.id)
        orders.removeAll { it.owner === me }
        climbs.removeAll { it.owner === me }
        return enc(AccountCancelResult.serializer(), result)
    }

    // ---- points -------------------------------------------------------------------------------------------

    private fun credit(account: Account, delta: Double, type: String, description: String, sourceType: String, sourceId: Any) {
        account.balance += delta
        if (delta > 0) account.earned += delta else account.consumed -= delta
        account.ledger.add(0, LedgerItem(
            id = newId(), type = type, delta = delta, description = description, sourceType = sourceType,
            sourceId = sourceId.toString(), createdAt = time(now()),
        ))
    }

    private fun pointsAccount(call: Call): JsonElement = enc(PointsAccount.serializer(), PointsAccount(
        availableBalance = call.me.balance,
        pendingBalance = activeClimb(call.me)?.let { it.levels * seed.pointsPerLevel } ?: 0.0,
        totalEarned = call.me.earned,
        totalConsumed = call.me.consumed,
    ))

    private fun ledger(call: Call): JsonElement {
        val limit = call.query("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val items = call.me.ledger.take(limit)
        return enc(LedgerPage.serializer(), LedgerPage(items, call.me.ledger.size.toLong(), 1, limit.toLong()))
    }

    // ---- benefits -----------------------------------------------------------------------------------------

    private fun item(id: Long): BenefitItem =
        seed.benefits.firstOrNull { it.resolvedId == id } ?: fail(404, "Benefit item not found", "NOT_FOUND")

    private fun listed(item: BenefitItem, distance: Double? = null) =
        item.copy(availableStock = stock[item.resolvedId]?.toDouble(), distanceM = distance)

    private fun benefitItems(): JsonElement = enc(ListSerializer(BenefitItem.serializer()), seed.benefits.map { listed(it) })

    private fun nearby(call: Call): JsonElement {
        val lat = call.query("latitude")?.toDoubleOrNull() ?: fail(400, "latitude is required", "BAD_REQUEST")
        val lng = call.query("longitude")?.toDoubleOrNull() ?: fail(400, "longitude is required", "BAD_REQUEST")
        val limit = call.query("limit")?.toIntOrNull()?.coerceIn(1, 20) ?: 5
        val items = seed.benefits.mapNotNull { item ->
            val at = item.latitude ?: return@mapNotNull null
            listed(item, metres(lat, lng, at, item.longitude ?: return@mapNotNull null))
        }.sortedBy { it.distanceM }.take(limit)
        return enc(NearbyBenefitResponse.serializer(), NearbyBenefitResponse(items, located = true))
    }

    private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val rad = Math.PI / 180
        val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
        return Math.round(2 * 6_371_000 * asin(sqrt(a))).toDouble()
    }

    private fun status(order: Order): String =
        if (order.status == "usable" && order.expires.isBefore(now())) "expired" else order.status

    private fun orderModel(order: Order): BenefitOrder = with(order.item) {
        BenefitOrder(
            id = order.id, benefitId = resolvedId, status = status(order), itemName = name, providerName = providerName,
            imageUrls = imageUrls, imageUrl = imageUrl, expiresAt = JsonPrimitive(time(order.expires)),
            createdAt = time(order.created), useStartTime = useStartTime, useEndTime = useEndTime, usageNotice = usageNotice,
            description = description, usageInstructions = usageInstructions, voucherCode = order.code,
            orderNo = "BO%08d".format(order.id), providerAddress = providerAddress, providerPhone = providerPhone,
            latitude = latitude, longitude = longitude, type = category,
        )
    }

    private fun redeem(call: Call): JsonElement? {
        val body = call.body(RedeemRequest.serializer())
        val key = "redeem:${body.idempotencyKey}"
        if (body.idempotencyKey.isNotEmpty() && key in call.me.replies) return call.me.replies[key]
        val item = item(body.itemId)
        val held = orders.count { it.owner === call.me && it.item === item && it.status != "cancelled" }
        when {
            cashPrice(item) > 0 -> fail(409, "Benefit item is not available", "CASH_PAYMENT_REQUIRED")
            stock[item.resolvedId]?.let { it <= 0 } == true -> fail(409, "Benefit item is out of stock", "OUT_OF_STOCK")
            item.perUserLimit > 0 && held >= item.perUserLimit -> fail(409, "Per-user redemption limit reached", "LIMIT_REACHED")
            call.me.balance < item.pointsPrice -> fail(409, "Insufficient points balance", "INSUFFICIENT_POINTS")
        }
        val order = Order(newId(), call.me, item, now(), (100000 + java.security.SecureRandom().nextInt(900000)).toString())
        orders += order
        stock[item.resolvedId]?.let { stock[item.resolvedId] = it - 1 }
        if (item.pointsPrice > 0) credit(call.me, -item.pointsPrice, "consume", "兑换 ${item.name}", "benefit_order", order.id)
        return enc(BenefitOrder.serializer(), orderModel(order)).also { call.me.replies[key] = it }
    }

    private fun myOrder(call: Call): Order =
        orders.firstOrNull { it.id == call.id() && it.owner === call.me && !it.deleted } ?: fail(404, "Benefit order not found", "NOT_FOUND")

    private fun verifyToken(call: Call): JsonElement {
        val order = myOrder(call)
        if (status(order) != "usable") fail(409, if (status(order) == "expired") "Benefit order expired" else "Benefit order is not usable", "ORDER_NOT_USABLE")
        val token = UUID.randomUUID().toString().replace("-", "")
        val expires = now().plusSeconds(120)
        return enc(VerifyToken.serializer(), VerifyToken(
            token = token, signature = token.hashCode().toUInt().toString(16),
            qrContent = "https://www.brand.example/verify?order=${order.id}&token=$token",
            expireAt = JsonPrimitive(time(expires)), displayCode = order.code,
        ))
    }

    private fun cancelOrder(call: Call): JsonElement? {
        val order = myOrder(call)
        if (status(order) != "usable") fail(409, "Benefit order is not usable", "ORDER_NOT_USABLE")
        order.status = "cancelled"
        stock[order.item.resolvedId]?.let { stock[order.item.resolvedId] = it + 1 }
        if (order.item.pointsPrice > 0) credit(call.me, order.item.pointsPrice, "refund", "退还 ${order.item.name}", "benefit_order", order.id)
        return null
    }

    private fun deleteOrder(call: Call): JsonElement? {
        val order = myOrder(call)
        if (status(order) == "usable") fail(409, "A usable order cannot be removed", "ORDER_USABLE")
        order.deleted = true
        return null
    }

    private fun acceptVerifierInvitation(call: Call): JsonElement {
        val invitation = seed.verifierInvitations.firstOrNull { it.code.equals(call.args[0], ignoreCase = true) }
            ?: fail(404, "Verifier invitation not found", "NOT_FOUND")
        if ("verifier" !in call.me.roles) call.me.roles += "verifier"
        if ("benefit:verify" !in call.me.permissions) call.me.permissions += "benefit:verify"
        return buildJsonObject { put("storeName", invitation.storeName) }
    }

    private fun favorite(call: Call, add: Boolean?): JsonElement {
        val id = item(call.id()).resolvedId
        if (add == true) call.me.favorites += id
        if (add == false) call.me.favorites -= id
        return enc(FavoriteState.serializer(), FavoriteState(id in call.me.favorites))
    }

    // ---- climbs -------------------------------------------------------------------------------------------

    /** The user's active climb; one left for two hours expires. */
    private fun activeClimb(account: Account): Climb? {
        climbs.filter { it.owner === account && it.status == "active" && it.started.plusSeconds(7200).isBefore(now()) }
            .forEach { it.status = "expired"; it.ended = now() }
        return climbs.firstOrNull { it.owner === account && it.status == "active" }
    }

    private fun climbModel(climb: Climb): TaskInstance {
        val start = climb.start
        return TaskInstance(
            id = climb.id, status = climb.status, startedAt = time(climb.started), createdAt = time(climb.started),
            endedAt = climb.ended?.let(::time), targetLevels = climb.target, scoreLevelsSnake = climb.levels,
            finalPointsSnake = if (climb.status == "done") climb.points else climb.levels * seed.pointsPerLevel,
            pointsGrantStatus = if (climb.status == "done") "available" else "pending", riskTier = "low",
            currentCheckpointId = climb.current.id, startCheckpointId = start.id, lastCheckpointAt = climb.lastAt?.let(::time),
            currentLevelNameSnapshot = climb.current.levelName, startLevelNameSnapshot = start.levelName,
            endLevelNameSnapshot = climb.current.levelName.takeIf { climb.status == "done" },
            startZoneNameSnapshot = start.zoneName, startBuildingNameSnapshot = start.siteName,
            currentRouteIdSnapshot = start.routeId, routeId = start.routeId, currentSiteIdSnapshot = start.siteId,
            stairSiteName = start.siteName, stairZoneName = start.zoneName, stairRouteName = start.routeName,
            stairGuidanceText = start.guidance, stairStatus = "open",
        )
    }

    private fun detail(climb: Climb?): JsonElement = enc(TaskDetail.serializer(), TaskDetail(climb?.let(::climbModel)))

    private fun myClimb(call: Call): Climb {
        activeClimb(call.me)
        return climbs.firstOrNull { it.id == call.id() && it.owner === call.me } ?: fail(404, "Task instance not found", "NOT_FOUND")
    }

    private fun startClimb(call: Call): JsonElement? = call.once("start") {
        val body = call.body(StartInstanceRequest.serializer())
        val start = seed.checkpoints.firstOrNull { it.id == body.startCheckpointId && it.active }
            ?: fail(404, "Checkpoint not found", "CHECKPOINT_NOT_FOUND")
        if (!call.me.riskConsented) fail(403, "Risk notice must be accepted first", "RISK_CONSENT_REQUIRED")
        if (activeClimb(call.me) != null) fail(409, "A task is already in progress", "TASK_IN_PROGRESS")
        val climb = Climb(newId(), call.me, start, now(), call.me.goal.toDouble())
        climbs += climb
        enc(IdResponse.serializer(), IdResponse(climb.id))
    }

    private fun scan(call: Call): JsonElement? = call.once("scan") {
        val body = call.body(ScanRequest.serializer())
        val point = seed.checkpoints.firstOrNull { it.token == body.token }
        val climb = activeClimb(call.me)
        val previous = body.instanceId?.let { id -> climbs.firstOrNull { it.id == id && it.owner === call.me } }
        val result = when {
            point == null -> ScanResult("INVALID_TOKEN", "点位码无效")
            !point.active -> ScanResult("CHECKPOINT_INACTIVE", "点位尚未激活", point.id, point.code)
            previous != null && previous.status == "expired" -> ScanResult("EXPIRED", "任务已过期，请重新开始", point.id, point.code)
            climb == null -> ScanResult(
                "START_READY", "起点有效", point.id, point.code, currentLevelName = point.levelName, stairStatus = "open",
                stairGuidanceText = point.guidance,
            )
            point.id == climb.current.id -> ScanResult("DUPLICATE_CHECKPOINT", "当前点位已记录", point.id, point.code, instanceId = climb.id)
            point.routeId != climb.start.routeId -> ScanResult("ROUTE_MISMATCH", "请在同一条楼梯上打卡", point.id, point.code)
            else -> {
                climb.levels += abs(point.level - climb.current.level)
                climb.current = point
                climb.lastAt = now()
                if (climb.levels >= climb.target) finish(climb)
                ScanResult(
                    if (climb.status == "done") "COMPLETED" else "SEGMENT_SETTLED", "已记录 ${climb.levels.toInt()} 层",
                    point.id, point.code, riskTier = "low", instanceId = climb.id, currentLevelName = point.levelName,
                    cumulativeScoreLevels = climb.levels, cumulativePoints = climb.levels * seed.pointsPerLevel,
                )
            }
        }
        enc(ScanResult.serializer(), result)
    }

    private fun finish(climb: Climb) {
        climb.status = "done"
        climb.ended = now()
        climb.points = climb.levels * seed.pointsPerLevel
        if (climb.points > 0) credit(climb.owner, climb.points, "earn", "爬楼 ${climb.levels.toInt()} 层", "task_instance", climb.id)
    }

    private fun finishClimb(call: Call): JsonElement {
        val climb = myClimb(call)
        if (climb.status == "expired") fail(409, "Task instance expired", "EXPIRED")
        if (climb.status == "active") finish(climb)
        return buildJsonObject { put("status", climb.status); put("finalPoints", climb.points) }
    }

    /** Levels each user climbed from [from] on (expired climbs don't count). */
    private fun levelsSince(from: LocalDate): Map<Account, Double> = climbs
        .filter { it.status != "expired" && !day(it.started).isBefore(from) }
        .groupBy { it.owner }.mapValues { (_, list) -> list.sumOf { it.levels } }

    private fun levelsByDay(account: Account): Map<LocalDate, Double> = climbs
        .filter { it.owner === account && it.status != "expired" && it.levels > 0 }
        .groupBy { day(it.started) }.mapValues { (_, list) -> list.sumOf { it.levels } }

    private fun ranking(call: Call): JsonElement {
        val today = day(now())
        val from = if (call.query("period") == "week") today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) else today
        val limit = call.query("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val rows = levelsSince(from).filter { it.value > 0 }.entries.sortedByDescending { it.value }.take(limit)
            .mapIndexed { index, (account, levels) ->
                RankingRow(account.id, account.nickname, account.avatarUrl, levels, index + 1L, isSelf = account === call.me)
            }
        return enc(ListSerializer(RankingRow.serializer()), rows)
    }

    private fun contribution(levels: Double): JsonElement {
        val kwh = levels * 0.05
        return enc(Contribution.serializer(), Contribution(
            totalScoreLevels = levels, activeValue = levels * 3, theoreticalElectricityKwh = kwh,
            theoreticalCarbonKg = kwh * 0.57, equivalentValue = kwh * 0.6,
            participantCount = climbs.filter { it.levels > 0 }.map { it.owner }.distinct().size.toDouble(),
        ))
    }

    // ---- wellness -----------------------------------------------------------------------------------------

    private fun goalModel(levels: Int) = DailyGoal(
        levels = levels.toDouble(), monthlyLevels = levels * 30.0, monthlyKcal = levels * 90.0,
        annualSavedAmount = levels * 720.0, highIntensity = levels >= 20,
    )

    private fun streak(days: Set<LocalDate>, today: LocalDate): Int {
        var cursor = if (today in days) today else today.minusDays(1)
        var count = 0
        while (cursor in days) { count++; cursor = cursor.minusDays(1) }
        return count
    }

    private fun wellness(call: Call): JsonElement {
        val me = call.me
        val today = day(now())
        val byDay = levelsByDay(me)
        val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val total = byDay.values.sum()
        val month = byDay.filterKeys { YearMonth.from(it) == YearMonth.from(today) }.values.sum()
        val taskId = call.query("taskId")?.toLongOrNull()
        val wellness = Wellness(
            riskConsented = me.riskConsented,
            taskResult = taskId?.let { id -> climbs.firstOrNull { it.id == id && it.owner === me } }?.let {
                val kcal = it.levels * 3
                TaskResult(runningKm = kcal / 60, squats = (kcal / 0.5).toInt().toDouble(), kcal = kcal, defaultWeightUsed = true)
            },
            profile = WellnessProfile(ready = me.nickname != null && me.avatarUrl != null, shouldPrompt = taskId != null && taskId !in me.prompted),
            dailyGoal = goalModel(me.goal),
            home = WellnessHome(
                comparison = Comparison(SelfComparison(byDay[today] ?: 0.0)),
                streak = Streak(streak(byDay.keys, today).toDouble(), (0L..6L).map { monday.plusDays(it) }.map {
                    StreakDay(it.toString(), it in byDay, it == today)
                }),
                dailyReward = DailyReward(seed.dailyRewardPoints, today in me.rewardDays),
            ),
            monthly = SavedAmount(month * 2),
            lifetime = Lifetime(total * 2, total),
        )
        return enc(Wellness.serializer(), wellness)
    }

    private fun claimDailyReward(call: Call): JsonElement {
        val today = day(now())
        if (today in call.me.rewardDays) fail(409, "Daily reward already claimed", "ALREADY_CLAIMED")
        if ((levelsByDay(call.me)[today] ?: 0.0) < call.me.goal) fail(409, "Daily goal not reached yet", "GOAL_NOT_REACHED")
        call.me.rewardDays += today
        credit(call.me, seed.dailyRewardPoints, "daily_reward", "每日目标奖励", "daily_reward", today)
        return enc(AmountResponse.serializer(), AmountResponse(seed.dailyRewardPoints))
    }

    private fun calendar(call: Call): JsonElement {
        val month = runCatching { YearMonth.parse(call.query("month")) }.getOrElse { fail(400, "month must be yyyy-MM", "BAD_REQUEST") }
        val today = day(now())
        val byDay = levelsByDay(call.me)
        val days = (1..month.lengthOfMonth()).map { month.atDay(it) }.map {
            CalendarDay(it.toString(), it in byDay, it == today, it.isAfter(today), byDay[it])
        }
        val inMonth = byDay.filterKeys { YearMonth.from(it) == month }
        return enc(CalendarMonth.serializer(), CalendarMonth(
            year = month.year.toLong(), monthNumber = month.monthValue.toLong(),
            firstWeekday = month.atDay(1).dayOfWeek.value.toLong(), days = days,
            currentStreak = streak(byDay.keys, today).toDouble(), activeDays = inMonth.size.toDouble(),
            totalLevels = inMonth.values.sum(),
        ))
    }

    private fun medals(call: Call): JsonElement {
        val byDay = levelsByDay(call.me)
        val list = seed.medals.map { medal ->
            val current = when (medal.metric) {
                "levels" -> byDay.values.sum()
                "climbs" -> climbs.count { it.owner === call.me && it.status == "done" }.toDouble()
                else -> streak(byDay.keys, day(now())).toDouble()
            }
            medal.copy(
                current = current, percentage = (current / medal.threshold * 100).coerceAtMost(100.0),
                status = if (current >= medal.threshold) "earned" else "locked",
            )
        }
        return enc(ListSerializer(Medal.serializer()), list)
    }

    // ---- notifications, invitations, campaigns -----------------------------------------------------------

    private fun notifications(call: Call): JsonElement {
        val limit = call.query("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 50
        val list = seed.notifications.sortedByDescending { it.createdAt }.map { it.copy(readAt = call.me.readAt[it.id]) }
            .filter { call.query("unreadOnly") != "true" || it.unread }.take(limit)
        return enc(ListSerializer(Notification.serializer()), list)
    }

    private fun markRead(call: Call, id: String?): JsonElement? {
        val ids = if (id == null) seed.notifications.map { it.id } else listOf(id)
        if (id != null && seed.notifications.none { it.id == id }) fail(404, "Notification not found", "NOT_FOUND")
        ids.forEach { call.me.readAt.putIfAbsent(it, time(now())) }
        return null
    }

    private fun invitation(call: Call): JsonElement = enc(InvitationOverview.serializer(), InvitationOverview(
        inviteCode = call.me.inviteCode, shareEnabled = true,
        boundInvitation = call.me.inviter?.let { inviter ->
            buildJsonObject { put("inviteCode", inviter.inviteCode); put("inviterNickname", inviter.nickname) }
        },
        rewardPerInvite = seed.inviteRewardPoints,
        summary = InvitationSummary(call.me.invitesRewarded.toDouble(), call.me.invitesRewarded * seed.inviteRewardPoints),
    ))

    private fun bindInvite(call: Call): JsonElement {
        val code = call.body(BindInviteRequest.serializer()).inviteCode.trim().uppercase()
        val inviter = accounts.values.firstOrNull { it.inviteCode == code } ?: fail(404, "Invite code not found", "NOT_FOUND")
        if (inviter === call.me) fail(400, "You cannot use your own invite code", "SELF_INVITE")
        if (call.me.inviter != null) fail(409, "An invitation is already bound", "ALREADY_BOUND")
        call.me.inviter = inviter
        inviter.invitesRewarded++
        credit(inviter, seed.inviteRewardPoints, "invite_reward", "邀请好友奖励", "invitation", call.me.id)
        return enc(BindInviteResult.serializer(), BindInviteResult(rewardEligible = true))
    }

    private fun campaignDecision(call: Call): JsonElement {
        val campaign = seed.campaigns.firstOrNull { it.placement == call.query("placement") }?.campaign
        return enc(CampaignDecision.serializer(), CampaignDecision(campaign != null, campaign?.let { UUID.randomUUID().toString() }, campaign))
    }

    private fun activities(list: List<PropertyActivity>): JsonElement = enc(ListSerializer(PropertyActivity.serializer()), list)

    // ---- routes -------------------------------------------------------------------------------------------

    private fun route(method: String, path: String, open: Boolean = false, action: Call.() -> JsonElement?) =
        Triple(method to Regex(path.replace("{}", "([^/]+)")), open, action)

    private val routes = listOf(
        route("GET", "runtime-config", open = true) { enc(RuntimeConfig.serializer(), seed.runtimeConfig) },
        route("GET", "auth/consent-policy", open = true) { enc(ConsentPolicy.serializer(), ConsentPolicy(seed.consentVersion, seed.minimumAge)) },
        route("POST", "auth/app/sms/send", open = true) { sendSms(this) },
        route("POST", "auth/app/sms/login", open = true) { smsLogin(this) },
        route("POST", "auth/refresh", open = true) { refresh(this) },
        route("POST", "auth/logout", open = true) { logout(this) },
        route("PUT", "auth/profile") { updateProfile(this) },
        route("POST", "auth/profile/avatar") { uploadAvatar(this) },
        route("POST", "auth/account/cancel") { cancelAccount(this) },
        route("GET", "growth/wellness") { wellness(this) },
        route("GET", "growth/wellness/calendar") { calendar(this) },
        route("PUT", "growth/wellness/daily-goal") {
            val levels = body(DailyGoalRequest.serializer()).levels
            if (levels !in 1..200) fail(400, "Daily goal must be 1 to 200 levels", "BAD_REQUEST")
            me.goal = levels
            enc(DailyGoalResponse.serializer(), DailyGoalResponse(goalModel(levels)))
        },
        route("POST", "growth/wellness/daily-reward") { claimDailyReward(this) },
        route("POST", "growth/wellness/profile-prompt") { me.prompted += body(ProfilePromptRequest.serializer()).taskId; null },
        route("PUT", "growth/wellness/risk-consent") {
            me.riskConsented = body(RiskConsentRequest.serializer()).accepted
            buildJsonObject { put("riskConsented", me.riskConsented) }
        },
        route("GET", "growth/medals") { medals(this) },
        route("GET", "points/account/me") { pointsAccount(this) },
        route("GET", "points/ledger/me") { ledger(this) },
        route("GET", "benefits/items", open = true) { benefitItems() },
        route("GET", "benefits/items/nearby") { nearby(this) },
        route("POST", "benefits/orders/redeem") { redeem(this) },
        route("GET", "benefits/orders/mine") {
            enc(ListSerializer(BenefitOrder.serializer()), orders.filter { it.owner === me && !it.deleted }.reversed().map(::orderModel))
        },
        route("GET", "benefits/orders/{}/verify-token") { verifyToken(this) },
        route("POST", "benefits/orders/{}/cancel") { cancelOrder(this) },
        route("POST", "benefits/orders/{}/delete") { deleteOrder(this) },
        route("DELETE", "benefits/orders/{}") { deleteOrder(this) },
        route("POST", "benefits/verifier-invitations/{}/accept") { acceptVerifierInvitation(this) },
        route("GET", "benefits/favorites") { buildJsonArray { me.favorites.forEach { add(JsonPrimitive(it)) } } },
        route("GET", "benefits/items/{}/favorite") { favorite(this, null) },
        route("POST", "benefits/items/{}/favorite") { favorite(this, true) },
        route("DELETE", "benefits/items/{}/favorite") { favorite(this, false) },
        route("GET", "tasks/instances/current") { detail(activeClimb(me)) },
        route("GET", "tasks/instances/{}") { detail(myClimb(this)) },
        route("POST", "tasks/instances") { startClimb(this) },
        route("POST", "tasks/scans") { scan(this) },
        route("POST", "tasks/instances/{}/finish") { finishClimb(this) },
        route("GET", "tasks/ranking") { ranking(this) },
        route("GET", "campaigns/decision") { campaignDecision(this) },
        route("POST", "campaigns/events") { once("campaign") { campaignEvents += body(CampaignEventRequest.serializer()); null } },
        route("GET", "contribution/me") { contribution(levelsByDay(me).values.sum()) },
        route("GET", "contribution/tasks/{}") { contribution(myClimb(this).levels) },
        route("GET", "notifications/mine") { notifications(this) },
        route("GET", "notifications/unread-count") {
            enc(UnreadCount.serializer(), UnreadCount(seed.notifications.count { it.id !in me.readAt }.toLong()))
        },
        route("PUT", "notifications/read-all") { markRead(this, null) },
        route("PUT", "notifications/{}/read") { markRead(this, args[0]) },
        route("GET", "user/invite-code") { invitation(this) },
        route("POST", "user/invite") { bindInvite(this) },
        route("GET", "scene/bonus-activities", open = true) { activities(seed.bonusActivities) },
        route("GET", "property-activities", open = true) { activities(seed.propertyActivities) },
        route("POST", "scenes/issues") {
            once("issue") { issues += body(SceneIssueRequest.serializer()); enc(IdResponse.serializer(), IdResponse(issues.size.toLong())) }
        },
    )

    companion object {
        private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = false }

        /** Reads seed.json strictly, so a field name that drifted from core/model fails at start. */
        fun readSeed(text: String): Seed = Json.decodeFromString(Seed.serializer(), text)
    }
}

/** The cash part of an item's price, in yuan (cents win when sent, as the app reads it). */
private fun cashPrice(item: BenefitItem): Double {
    val cents = (item.cashPriceCents ?: item.cashPriceCentsCamel)?.jsonPrimitive?.content?.toDoubleOrNull()
    if (cents != null) return cents / 100
    return listOf(item.cashPrice, item.cashAmount, item.extraCash).firstNotNullOfOrNull {
        (it as? JsonPrimitive)?.content?.toDoubleOrNull()
    } ?: 0.0
}
