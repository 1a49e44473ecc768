/*
 * Turns loosely typed BenefitItem and BenefitOrder records into BenefitCard and OrderCard display
 * models for the benefits page, then filters and sorts those cards. decorateItem works out scope
 * values, city values, prices, labels and a lowercase search text once per item. filterItems,
 * buildCityOptions, buildScopeOptions and applyNearbyFilters then read those precomputed fields
 * instead of parsing the items again. Fields that may arrive as JSON arrays, JSON inside a string,
 * objects or delimited text are flattened by parseList, parseImageUrls and normalizeScopeValues.
 * The object keeps no mutable state.
 */
package net.lorvidor.app.feature.benefit

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import net.lorvidor.app.core.model.BenefitItem
import net.lorvidor.app.core.model.BenefitOrder
import net.lorvidor.app.core.model.SafeNumber
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.model.asSafeDouble
import net.lorvidor.app.core.model.asSafeString
import net.lorvidor.app.core.network.UrlResolver
import net.lorvidor.app.platform.location.CoordinateTransform
import net.lorvidor.app.ui.components.Format

/**
 * 福利页的展示派生逻辑（范围过滤、城市/范围选项、距离筛选、价格聚合、订单态）。
 */
object BenefitPresentation {
    /**
     * The keys are the same strings categoryKey returns. "all" is both the fallback category and
     * the value that makes filterItems skip category matching.
     */
    val categories = listOf("all" to "全部", "drink" to "咖啡饮品", "food" to "美食", "sport" to "运动", "culture" to "文创")

    const val DEFAULT_CITY = "长沙"
    const val ALL_SCOPES = "全部楼宇"

    /**
     * Distances are in metres. 0 is passed to applyNearbyFilters as maxDistance, which turns the
     * distance limit off.
     */
    val distanceOptions = listOf(
        0 to "附近 · 智能范围",
        100 to "100m 内 · 步行约 1 分钟",
        500 to "500m 内 · 步行约 5 分钟",
        1000 to "1km 内 · 步行约 12 分钟",
        3000 to "3km 内 · 骑行约 10 分钟"
    )

    /**
     * applyNearbyFilters matches these keys. "default" falls to its else branch, so the input
     * order is kept.
     */
    val sortOptions = listOf(
        "default" to "综合推荐",
        "pointsAsc" to "楼豆最少",
        "pointsDesc" to "楼豆最多"
    )

    /**
     * Accepts a real array or a string that holds a JSON array, and drops blank entries. Any other
     * string becomes a single entry without splitting, so "a,b" gives ["a,b"]. Numbers, booleans
     * and objects give an empty list.
     */
    fun parseList(value: JsonElement?): List<String> = when (value) {
        null, JsonNull -> emptyList()
        is JsonArray -> value.mapNotNull { it.asSafeString().takeIf { s -> s.isNotBlank() } }
        is JsonPrimitive -> if (value.isString) {
            // A parse failure becomes null through runCatching, so plain text falls through to the
            // single-entry branch and no exception escapes.
            val parsed = runCatching { appJson.parseToJsonElement(value.content) }.getOrNull()
            if (parsed is JsonArray) parseList(parsed) else value.content.let { listOf(it).filter { s -> s.isNotBlank() } }
        } else emptyList()
        else -> emptyList()
    }

    /**
     * Only a real array or a string holding a JSON array yields URLs. A string with one bare URL
     * fails to parse and yields nothing, so only then is the fallback used.
     */
    fun parseImageUrls(value: JsonElement?, fallback: String?, resolver: UrlResolver): List<String> {
        val raw = when (value) {
            is JsonArray -> collectImageUrls(value)
            is JsonPrimitive -> if (value.isString) {
                runCatching { appJson.parseToJsonElement(value.content) }.getOrNull()?.let { parsed ->
                    if (parsed !is JsonArray) emptyList() else collectImageUrls(parsed)
                } ?: emptyList()
            } else emptyList()
            else -> emptyList()
        }
        // Every collected entry goes through the resolver. The fallback is ignored whenever at
        // least one entry survives.
        if (raw.isNotEmpty()) return raw.map(resolver::resolve)
        return fallback?.takeIf { it.isNotBlank() }?.let { listOf(resolver.resolve(it)) } ?: emptyList()
    }

    /**
     * Numbers and nested arrays or objects are skipped. Strings are trimmed, and those that end up
     * empty are removed.
     */
    private fun collectImageUrls(elements: List<JsonElement>): List<String> = elements
        .mapNotNull { (it as? JsonPrimitive)?.takeIf { primitive -> primitive.isString }?.content?.trim() }
        .filter { it.isNotEmpty() }

    /**
     * Recurses into arrays and removes duplicates across the merged results. For an object, the
     * first key that is present is used; a key present with a JSON null stops the chain and yields
     * nothing. Primitives, including numbers, are read as text.
     */
    fun normalizeScopeValues(value: JsonElement?): List<String> = when (value) {
        null, JsonNull -> emptyList()
        is JsonArray -> value.flatMap { normalizeScopeValues(it) }.distinct()
        is JsonObject -> normalizeScopeValues(value["name"] ?: value["label"] ?: value["scopeName"] ?: value["value"])
        is JsonPrimitive -> normalizeScopeText(value.content)
    }

    fun normalizeScopeText(raw: String?): List<String> {
        val text = raw?.trim().orEmpty()
        if (text.isEmpty()) return emptyList()
        // Text that looks like JSON is parsed first. If parsing fails, it is split as plain text.
        if (text.startsWith("[") || text.startsWith("{") || text.startsWith("\"")) {
            val parsed = runCatching { appJson.parseToJsonElement(text) }.getOrNull()
            when {
                parsed is JsonArray || parsed is JsonObject -> return normalizeScopeValues(parsed)
                // A quoted JSON string is unwrapped and its content is split, so "\"A、B\"" gives
                // [A, B].
                parsed is JsonPrimitive && parsed.isString && parsed.content != text -> return splitScopes(parsed.content)
            }
        }
        return splitScopes(text)
    }

    /**
     * Runs of separators count as one: the Chinese enumeration comma, ASCII and full-width commas
     * and semicolons, and slash. For example, "A、B,,B" gives [A, B].
     */
    private fun splitScopes(source: String): List<String> = source
        .split(Regex("[、,，;；/]+"))
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()

    /** 从名称中的“（xx店）”提取分店名。 */
    fun storeBranchLocationName(vararg names: String?): String {
        // Matches half- or full-width brackets around text ending in 店, for example "拿铁（五一广场店）" →
        // "五一广场". The lazy group cannot contain brackets. Names are tried in the order given.
        val pattern = Regex("[（(]([^（）()]+?)店[）)]")
        for (name in names) {
            val text = name?.trim().orEmpty()
            val match = pattern.find(text) ?: continue
            val branch = match.groupValues[1].trim()
            if (branch.isNotEmpty()) return branch
        }
        return ""
    }

    /**
     * Values from all six fields are merged in this order, with duplicates removed at the end.
     */
    fun locationValuesForItem(item: BenefitItem): List<String> {
        val values = listOf(
            item.locationScope, item.locationScopeCamel, item.scopeName,
            item.siteName, item.buildingName, item.locationName
        ).flatMap { normalizeScopeValues(it) }.toMutableList()
        // The branch name is used only when none of the six fields produced a value.
        if (values.isEmpty()) {
            val branch = storeBranchLocationName(item.storeName, item.providerName)
            if (branch.isNotEmpty()) values += branch
        }
        return values.distinct()
    }

    /**
     * Removes exactly one trailing 市, so "长沙市" becomes "长沙". Null becomes "".
     */
    fun normalizeCityLabel(value: String?): String = value.orEmpty().trim().replace(Regex("市$"), "")

    fun cityValuesForItem(item: BenefitItem): List<String> {
        // Only the first field that is non-null in Kotlin terms is read, and values of any length
        // are normalized the same way.
        val fromFields = normalizeScopeValues(item.locationCities ?: item.city ?: item.cityName)
            .map(::normalizeCityLabel).filter { it.isNotEmpty() }
        if (fromFields.isNotEmpty()) return fromFields.distinct()
        val address = item.providerAddress ?: item.address.orEmpty()
        // Takes the first run of up to 12 characters that contains none of the listed region
        // characters and precedes 市. For "湖南省长沙市岳麓区", the captured text is "长沙". Only one city is
        // returned.
        val match = Regex("([^省市县区州盟郡]{1,12})市").find(address) ?: return emptyList()
        return listOf(normalizeCityLabel(match.groupValues[1] + "市"))
    }

    /**
     * Lowercasing only matters for "all". The Chinese labels are compared exactly.
     */
    fun isGlobalScope(value: String): Boolean {
        val key = value.lowercase()
        return key == "全部场景" || key == "全部范围" || key == "all"
    }

    /**
     * An item with no scope values counts as global, so filterItems shows it for every scope and
     * every city.
     */
    fun isGlobalItem(scopeValues: List<String>): Boolean = scopeValues.isEmpty() || scopeValues.any(::isGlobalScope)

    /**
     * Cents take priority and are divided by 100, so 1250 gives 12.5. If centsValue is JsonNull,
     * centsCamel is not consulted.
     */
    fun cashPriceOf(centsValue: JsonElement?, centsCamel: JsonElement?, vararg yuanValues: JsonElement?): Double {
        val cents = centsValue ?: centsCamel
        // An empty-string primitive is treated as no cents value, which sends the lookup to the
        // yuan fields.
        if (cents != null && cents != JsonNull && !(cents is JsonPrimitive && cents.content.isEmpty())) {
            return cents.asSafeDouble() / 100
        }
        // The yuan candidates are checked in argument order. The first one that is neither null
        // nor JsonNull is used as is.
        val yuan = yuanValues.firstOrNull { it != null && it != JsonNull }
        return yuan.asSafeDouble()
    }

    /**
     * categoryName wins over category whenever it is non-null. Rules are checked top-down, so
     * "咖啡餐厅" becomes "drink", not "food". Text that matches no rule becomes "all".
     */
    fun categoryKey(item: BenefitItem): String {
        val text = (item.categoryName ?: item.category.orEmpty()).lowercase()
        return when {
            text.contains("咖啡") || text.contains("饮") || text.contains("drink") -> "drink"
            text.contains("美食") || text.contains("food") || text.contains("餐") -> "food"
            text.contains("运动") || text.contains("sport") || text.contains("健身") -> "sport"
            text.contains("文创") || text.contains("culture") -> "culture"
            else -> "all"
        }
    }

    /**
     * A null validityType is treated as relative days. A missing or non-positive validityDays
     * shows 30.
     */
    private fun formatValidity(item: BenefitItem): String = if ((item.validityType ?: "relative_days") == "relative_days") {
        "兑换后 ${SafeNumber.display(item.validityDays?.takeIf { it > 0.0 } ?: 30.0)} 天内有效"
    } else {
        val start = Format.dateTime(item.startTime).ifEmpty { "立即生效" }
        val end = Format.dateTime(item.endTime).ifEmpty { "未设置" }
        "$start 至 $end"
    }

    /**
     * take(5) keeps "HH:mm" from a value like "08:30:00". Equal start and end times mean all day.
     */
    fun formatUseWindow(start: String?, end: String?): String = if (start.isNullOrBlank() || end.isNullOrBlank() || start == end) {
        "全天可用"
    } else {
        "每日 ${start.take(5)} - ${end.take(5)}"
    }

    /**
     * orderCounts maps resolvedId to how many times the user has bought the item. That count
     * drives limitReached only when a per-user limit is set.
     */
    fun decorateItem(item: BenefitItem, pointsBalance: Double, orderCounts: Map<Long, Int>, resolver: UrlResolver): BenefitCard {
        val validity = formatValidity(item)
        val useWindow = formatUseWindow(item.useStartTime, item.useEndTime)
        // toInt truncates, so a limit of 0 or below means unlimited.
        val perUser = item.perUserLimit.toInt()
        val daily = item.dailyLimit.toInt()
        val limit = buildList {
            add(if (perUser > 0) "每人 $perUser 份" else "每人不限")
            if (daily > 0) add("每日 $daily 份")
        }.joinToString(" · ")
        val blacklist = parseList(item.blacklistedDates)
        val pointsPrice = item.pointsPrice
        val cashPrice = cashPriceOf(item.cashPriceCents, item.cashPriceCentsCamel, item.cashPrice, item.cashAmount, item.extraCash)
        val itemId = item.resolvedId
        val buyCount = orderCounts[itemId] ?: 0
        val scopeValues = locationValuesForItem(item)
        val cities = cityValuesForItem(item)
        val globalScope = isGlobalItem(scopeValues)
        // filterItems matches its scope keyword as a substring of this lowercase, space-joined
        // text.
        val searchText = (scopeValues + cities + listOfNotNull(item.providerName, item.name)).filter { it.isNotBlank() }.joinToString(" ").lowercase()
        return BenefitCard(
            item = item,
            id = itemId,
            imageUrls = parseImageUrls(item.imageUrls, item.imageUrl, resolver),
            providerName = item.providerName ?: "-",
            modeLabel = if (cashPrice > 0) "楼豆+现金" else "纯楼豆",
            cashLabel = if (cashPrice > 0) "+¥${Format.fixed(cashPrice, 2)}" else "",
            categoryKey = categoryKey(item),
            scopeValues = scopeValues,
            locationSearchText = searchText,
            cityValues = cities,
            globalScope = globalScope,
            distanceM = item.resolvedDistanceM,
            validityLabel = validity,
            useWindowLabel = useWindow,
            limitLabel = limit,
            blacklistLabel = if (blacklist.isEmpty()) "" else "${blacklist.size} 个指定日期",
            pointsPrice = pointsPrice,
            cashPrice = cashPrice,
            canAfford = pointsBalance >= pointsPrice,
            limitReached = perUser > 0 && buyCount >= perUser
        )
    }

    fun filterItems(
        items: List<BenefitCard>,
        category: String,
        scope: String = "all",
        city: String = ""
    ): List<BenefitCard> {
        // Scope matching is a lowercase substring test. City matching is exact against the
        // normalized cityValues, so a city passed with a trailing 市 never matches. Global cards
        // pass both tests.
        val keyword = scope.trim().lowercase()
        return items.filter { card ->
            val sameCategory = category.isEmpty() || category == "all" || card.categoryKey == category
            val sameScope = keyword.isEmpty() || keyword == "all" || card.globalScope || card.locationSearchText.contains(keyword)
            val sameCity = city.isEmpty() || card.globalScope || card.cityValues.contains(city)
            sameCategory && sameScope && sameCity
        }
    }

    /**
     * mutableSetOf keeps insertion order. DEFAULT_CITY always comes first, even when no card lists
     * it.
     */
    fun buildCityOptions(items: List<BenefitCard>): List<String> {
        val seen = mutableSetOf<String>()
        items.forEach { card -> card.cityValues.forEach { if (it.isNotEmpty()) seen += it } }
        return listOf(DEFAULT_CITY) + seen.filterNot { it == DEFAULT_CITY }
    }

    fun buildScopeOptions(items: List<BenefitCard>, city: String): List<String> {
        val scopes = mutableSetOf<String>()
        items.forEach { card ->
            val scopeValues = card.scopeValues.ifEmpty { locationValuesForItem(card.item) }
            if (!isGlobalItem(scopeValues) && city.isNotEmpty() && card.cityValues.isNotEmpty() && !card.cityValues.contains(city)) return@forEach
            // Global markers are left out. ALL_SCOPES is prepended as the catch-all option.
            scopeValues.forEach { if (!isGlobalScope(it)) scopes += it }
        }
        return listOf(ALL_SCOPES) + scopes
    }

    /** 附近页距离上限 + 排序。 */
    fun applyNearbyFilters(items: List<BenefitCard>, maxDistance: Int, sort: String): List<BenefitCard> {
        // When a limit is set, cards with no distance are dropped. With a limit of 500, 480 is
        // kept and 520 is dropped.
        val filtered = items.filter { card ->
            maxDistance <= 0 || (card.distanceM != null && card.distanceM <= maxDistance)
        }
        // sortedBy is stable, so cards with equal prices keep their input order.
        return when (sort) {
            "pointsAsc" -> filtered.sortedBy { it.pointsPrice }
            "pointsDesc" -> filtered.sortedByDescending { it.pointsPrice }
            else -> filtered
        }
    }

    /**
     * A missing or unparseable expiry never counts as expired. An expiry exactly equal to now
     * counts as expired.
     */
    fun isOrderExpired(order: BenefitOrder, now: Long = System.currentTimeMillis()): Boolean {
        val expire = Format.parseTimestamp(order.resolvedExpiresAt)
        return expire != null && expire <= now
    }

    fun decorateOrder(order: BenefitOrder, resolver: UrlResolver): OrderCard {
        // Only "usable" is re-checked against the clock. The resulting "expired" then drives the
        // label, the group and isUsable.
        var status = order.status.lowercase()
        if (status == "usable" && isOrderExpired(order)) status = "expired"
        // Statuses not listed here, such as pending_payment or cancelled, fall into the usable
        // group.
        val statusGroup = when (status) {
            "used" -> "used"
            "expired", "revoked" -> "expired"
            else -> "usable"
        }
        val ticket = ticketPresentation(order)
        val verifiedAt = order.resolvedVerifiedAt
        val verifierText = order.verifierName?.takeIf { it.isNotBlank() } ?: "核销员"
        // 字符串形式的过期时间原样使用，时间戳则格式化为日期文本
        val expiresAt = order.resolvedExpiresAt
        // A string expiry is kept as given. Other values are parsed as a timestamp and formatted
        // as "yyyy-MM-dd HH:mm". If parsing fails, the value becomes null and falls back to the
        // long-term label.
        val expiresRaw = when {
            expiresAt is JsonPrimitive && expiresAt.isString -> expiresAt.content
            expiresAt != null -> Format.parseTimestamp(expiresAt)?.let { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(it)) }
            else -> null
        }
        // The statusLabel map shows 已过期 for any status it does not list.
        return OrderCard(
            order = order,
            imageUrls = parseImageUrls(order.imageUrls ?: order.itemImageUrls, order.imageUrl ?: order.itemImageUrl, resolver),
            statusLabel = mapOf("usable" to "待使用", "used" to "已使用", "expired" to "已过期", "revoked" to "已过期",
                "pending_review" to "待审核", "pending_payment" to "待支付", "failed" to "已关闭", "cancelled" to "已取消")[status] ?: "已过期",
            statusGroup = statusGroup,
            isUsable = status == "usable",
            displayName = order.displayName,
            displayStore = order.displayStore,
            expiresLabel = Format.dateTime(expiresRaw, "长期有效"),
            createdLabel = Format.dateTime(order.createdAt, "长期有效"),
            verifiedLabel = Format.dateTime(verifiedAt, "长期有效"),
            ticketValue = ticket.first,
            ticketUnit = ticket.second,
            ticketTypeLabel = ticket.third,
            recordLabel = buildString {
                // Without a verification time, the record reads 已核销 with no time. The default
                // verifier text is used when the name is blank.
                if (verifiedAt.isNullOrBlank()) append("已核销 · 核销员 ") else append(Format.dateTime(verifiedAt)).append(" 核销 · 核销员 ")
                append(verifierText)
            },
            useWindowLabel = formatUseWindow(order.useStartTime, order.useEndTime)
        )
    }

    /**
     * Coordinates are taken from the first non-null field in each fallback chain. hasCoordinates
     * is decided by CoordinateTransform, not by a null check.
     */
    fun storeLocationOf(item: BenefitItem): StoreLocation {
        val lat = item.latitude ?: item.providerLatitude ?: item.lat
        val lng = item.longitude ?: item.providerLongitude ?: item.lng ?: item.lon
        return StoreLocation(
            name = (item.providerName ?: item.name).trim(),
            address = (item.providerAddress ?: item.address.orEmpty()).trim(),
            phone = (item.providerPhone ?: item.contactPhone.orEmpty()).trim(),
            latitude = lat,
            longitude = lng,
            hasCoordinates = CoordinateTransform.hasUsableCoordinates(lat, lng)
        )
    }

    /**
     * Orders have no coordinate fallbacks. Latitude and longitude are used directly.
     */
    fun storeLocationOf(order: BenefitOrder): StoreLocation = StoreLocation(
        name = (order.providerName ?: order.storeName.orEmpty()).trim(),
        address = (order.providerAddress ?: order.address.orEmpty()).trim(),
        phone = (order.providerPhone ?: order.contactPhone.orEmpty()).trim(),
        latitude = order.latitude,
        longitude = order.longitude,
        hasCoordinates = CoordinateTransform.hasUsableCoordinates(order.latitude, order.longitude)
    )

    /**
     * A discount takes precedence over a face value, which takes precedence over the type
     * keywords. For example, discount "8" gives ("8", "折", "折扣券") and face value "20" gives
     * ("¥20", "", "代金券"). Anything else becomes an exchange ticket.
     */
    private fun ticketPresentation(order: BenefitOrder): Triple<String, String, String> {
        val type = (order.type ?: order.benefitType ?: order.itemType.orEmpty()).lowercase()
        val discount = (order.discount ?: order.discountRate).asSafeString()
        val face = (order.faceValue ?: order.amount ?: order.denomination).asSafeString()
        return when {
            discount.isNotEmpty() -> Triple(discount, "折", "折扣券")
            face.isNotEmpty() -> Triple("¥$face", "", "代金券")
            type.contains("cash") || type.contains("voucher") -> Triple("¥", "", "代金券")
            else -> Triple("兑", "", "兑换券")
        }
    }
}
