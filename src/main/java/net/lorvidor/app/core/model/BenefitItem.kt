/*
 * Describes one benefit item as decoded from JSON with kotlinx.serialization, and gives it back
 * for encoding. Every property has a default, so any key may be absent from the payload. Many
 * values can arrive under more than one key (snake_case, camelCase or a different spelling), and
 * each key gets its own property. Values whose JSON shape can vary are held as raw JsonElement and
 * left for callers to read. Two computed properties pick one value from among these alternates so
 * callers need not check each one.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Numeric fields are decoded through SafeLongSerializer or SafeDoubleSerializer rather than the
 * default number decoding. Counts such as limits and stock are typed Double, not Int. Paired
 * properties are named by their key style, which is not always consistent: productDetail maps the
 * camelCase key while productDetailSnake maps the snake_case one. The opposite pattern holds for
 * usageInstructions and usageInstructionsCamel. pointsPrice, perUserLimit and dailyLimit default
 * to 0.0 and are never null, so a missing key cannot be told apart from a sent 0.
 */
@Serializable
data class BenefitItem(
    @SerialName("id")
    @Serializable(with = SafeLongSerializer::class)
    val id: Long? = null,
    @SerialName("item_id")
    @Serializable(with = SafeLongSerializer::class)
    val itemId: Long? = null,
    @SerialName("name") val name: String = "",
    @SerialName("description") val description: String? = null,
    @SerialName("usage_instructions") val usageInstructions: String? = null,
    @SerialName("usageInstructions") val usageInstructionsCamel: String? = null,
    @SerialName("usage_notice") val usageNotice: JsonElement? = null,
    @SerialName("usageNotice") val usageNoticeCamel: JsonElement? = null,
    @SerialName("productDetail") val productDetail: String? = null,
    @SerialName("product_detail") val productDetailSnake: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("image_urls") val imageUrls: JsonElement? = null,
    @SerialName("points_price")
    @Serializable(with = SafeDoubleSerializer::class)
    val pointsPrice: Double = 0.0,
    @SerialName("cost_points")
    @Serializable(with = SafeDoubleSerializer::class)
    val costPoints: Double? = null,
    @SerialName("cash_price_cents") val cashPriceCents: JsonElement? = null,
    @SerialName("cashPriceCents") val cashPriceCentsCamel: JsonElement? = null,
    @SerialName("cash_price") val cashPrice: JsonElement? = null,
    @SerialName("cash_amount") val cashAmount: JsonElement? = null,
    @SerialName("extra_cash") val extraCash: JsonElement? = null,
    @SerialName("validity_type") val validityType: String? = null,
    @SerialName("validity_days")
    @Serializable(with = SafeDoubleSerializer::class)
    val validityDays: Double? = null,
    @SerialName("start_time") val startTime: String? = null,
    @SerialName("end_time") val endTime: String? = null,
    @SerialName("use_start_time") val useStartTime: String? = null,
    @SerialName("use_end_time") val useEndTime: String? = null,
    @SerialName("per_user_limit")
    @Serializable(with = SafeDoubleSerializer::class)
    val perUserLimit: Double = 0.0,
    @SerialName("daily_limit")
    @Serializable(with = SafeDoubleSerializer::class)
    val dailyLimit: Double = 0.0,
    @SerialName("blacklisted_dates") val blacklistedDates: JsonElement? = null,
    @SerialName("category") val category: String? = null,
    @SerialName("category_name") val categoryName: String? = null,
    @SerialName("available")
    @Serializable(with = SafeDoubleSerializer::class)
    val available: Double? = null,
    @SerialName("available_stock")
    @Serializable(with = SafeDoubleSerializer::class)
    val availableStock: Double? = null,
    @SerialName("stock_available")
    @Serializable(with = SafeDoubleSerializer::class)
    val stockAvailable: Double? = null,
    @SerialName("provider_name") val providerName: String? = null,
    @SerialName("provider_address") val providerAddress: String? = null,
    @SerialName("provider_phone") val providerPhone: String? = null,
    @SerialName("contact_phone") val contactPhone: String? = null,
    @SerialName("store_name") val storeName: String? = null,
    @SerialName("latitude")
    @Serializable(with = SafeDoubleSerializer::class)
    val latitude: Double? = null,
    @SerialName("longitude")
    @Serializable(with = SafeDoubleSerializer::class)
    val longitude: Double? = null,
    @SerialName("provider_latitude")
    @Serializable(with = SafeDoubleSerializer::class)
    val providerLatitude: Double? = null,
    @SerialName("provider_longitude")
    @Serializable(with = SafeDoubleSerializer::class)
    val providerLongitude: Double? = null,
    @SerialName("lat")
    @Serializable(with = SafeDoubleSerializer::class)
    val lat: Double? = null,
    @SerialName("lng")
    @Serializable(with = SafeDoubleSerializer::class)
    val lng: Double? = null,
    @SerialName("lon")
    @Serializable(with = SafeDoubleSerializer::class)
    val lon: Double? = null,
    @SerialName("location_scope") val locationScope: JsonElement? = null,
    @SerialName("locationScope") val locationScopeCamel: JsonElement? = null,
    @SerialName("scope_name") val scopeName: JsonElement? = null,
    @SerialName("site_name") val siteName: JsonElement? = null,
    @SerialName("building_name") val buildingName: JsonElement? = null,
    @SerialName("location_name") val locationName: JsonElement? = null,
    @SerialName("location_cities") val locationCities: JsonElement? = null,
    @SerialName("city") val city: JsonElement? = null,
    @SerialName("city_name") val cityName: JsonElement? = null,
    @SerialName("industry") val industry: String? = null,
    @SerialName("address") val address: String? = null,
    @SerialName("distance_m")
    @Serializable(with = SafeDoubleSerializer::class)
    val distanceM: Double? = null,
    @SerialName("distanceM")
    @Serializable(with = SafeDoubleSerializer::class)
    val distanceMCamel: Double? = null,
    @SerialName("service_radius_m")
    @Serializable(with = SafeDoubleSerializer::class)
    val serviceRadiusM: Double? = null,
) {
    // Prefers id, then itemId, then 0. For example, id = null with itemId = 42 gives 42, and id =
    // 7 with itemId = 42 gives 7. When both are null the result is 0, which looks the same as a
    // real id of 0.
    val resolvedId: Long get() = (id ?: itemId ?: 0L)
    // Prefers the camelCase distanceM key over the snake_case distance_m key, which is the
    // opposite of the order resolvedId uses for its pair. For example, distance_m = 120 alone
    // gives 120, and distance_m = 120 with distanceM = 80 gives 80. When neither key is present
    // the result stays null rather than falling back to 0.
    val resolvedDistanceM: Double? get() = (distanceMCamel ?: distanceM)
}
