/*
 * Models one benefit order decoded from JSON with kotlinx.serialization. Several fields carry the
 * same information under different keys, such as snake_case and camelCase timestamps or
 * alternative name, store and image fields. The computed properties at the bottom pick the first
 * non-null of each group. Fields whose JSON shape can vary are kept as raw JsonElement, so any
 * JSON value decodes without a type error.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property has a default, so any key missing from the JSON is optional. A missing id becomes
 * 0 and a missing status becomes an empty string rather than failing the decode.
 */
@Serializable
data class BenefitOrder(
    @Serializable(with = SafeLongSerializer::class)
    val id: Long = 0,
    @SerialName("benefit_id")
    @Serializable(with = SafeLongSerializer::class)
    val benefitId: Long? = null,
    val status: String = "",
    @SerialName("item_name")
    val itemName: String? = null,
    @SerialName("benefit_name")
    val benefitName: String? = null,
    val name: String? = null,
    @SerialName("provider_name")
    val providerName: String? = null,
    @SerialName("store_name")
    val storeName: String? = null,
    @SerialName("merchant_name")
    val merchantName: String? = null,
    @SerialName("image_urls")
    val imageUrls: JsonElement? = null,
    @SerialName("item_image_urls")
    val itemImageUrls: JsonElement? = null,
    @SerialName("image_url")
    val imageUrl: String? = null,
    @SerialName("item_image_url")
    val itemImageUrl: String? = null,
    @SerialName("expires_at")
    val expiresAt: JsonElement? = null,
    @SerialName("expiresAt")
    val expiresAtCamel: JsonElement? = null,
    @SerialName("created_at")
    val createdAt: String? = null,
    @SerialName("verified_at")
    val verifiedAt: String? = null,
    @SerialName("used_at")
    val usedAt: String? = null,
    @SerialName("usedAt")
    val usedAtCamel: String? = null,
    @SerialName("verifier_name")
    val verifierName: String? = null,
    @SerialName("use_start_time")
    val useStartTime: String? = null,
    @SerialName("use_end_time")
    val useEndTime: String? = null,
    @SerialName("usage_notice")
    val usageNotice: JsonElement? = null,
    @SerialName("benefit_description")
    val benefitDescription: String? = null,
    val description: String? = null,
    @SerialName("usage_instructions")
    val usageInstructions: String? = null,
    @SerialName("voucher_code")
    @Serializable(with = SafeStringSerializer::class)
    val voucherCode: String? = null,
    @SerialName("order_no")
    @Serializable(with = SafeStringSerializer::class)
    val orderNo: String? = null,
    @SerialName("provider_address")
    val providerAddress: String? = null,
    val address: String? = null,
    @SerialName("provider_phone")
    val providerPhone: String? = null,
    @SerialName("contact_phone")
    val contactPhone: String? = null,
    @Serializable(with = SafeDoubleSerializer::class)
    val latitude: Double? = null,
    @Serializable(with = SafeDoubleSerializer::class)
    val longitude: Double? = null,
    val type: String? = null,
    @SerialName("benefit_type")
    val benefitType: String? = null,
    @SerialName("item_type")
    val itemType: String? = null,
    val discount: JsonElement? = null,
    @SerialName("discount_rate")
    val discountRate: JsonElement? = null,
    @SerialName("face_value")
    val faceValue: JsonElement? = null,
    val amount: JsonElement? = null,
    val denomination: JsonElement? = null,
) {
    // Takes the first non-null of item_name, benefit_name and name, and uses the fixed label only
    // when all three are null. The elvis operator tests only for null, so an empty itemName yields
    // "" and not a fallback.
    val displayName: String
        get() = itemName ?: benefitName ?: name ?: "权益券"

    // Uses the same null-only fallback as displayName, in the order provider_name, store_name,
    // merchant_name, then the fixed label.
    val displayStore: String
        get() = providerName ?: storeName ?: merchantName ?: "平台权益"

    // Prefers verified_at, then used_at, then usedAt. It returns null only when all three keys are
    // null or absent.
    val resolvedVerifiedAt: String?
        get() = verifiedAt ?: usedAt ?: usedAtCamel

    // Prefers the snake_case expires_at. If it is absent or null, the camelCase expiresAt is used,
    // and either one may hold any JSON shape.
    val resolvedExpiresAt: JsonElement?
        get() = expiresAt ?: expiresAtCamel
}
