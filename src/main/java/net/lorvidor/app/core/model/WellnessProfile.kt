/*
 * Holds a serializable wellness profile whose flag and number fields are decoded through custom
 * serializers. needsCompletion is true only when neither completion flag is true, so a null or
 * false value in both counts as incomplete.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input take these defaults: completionRewardAmount 50.0, gender 0,
 * shouldPrompt false, and null for the rest.
 */
@Serializable
data class WellnessProfile(
    @Serializable(with = SafeBooleanSerializer::class)
    val ready: Boolean? = null,
    @Serializable(with = SafeBooleanSerializer::class)
    val isProfileDone: Boolean? = null,
    @Serializable(with = SafeBooleanSerializer::class)
    val shouldPrompt: Boolean = false,
    @Serializable(with = SafeDoubleSerializer::class)
    val completionRewardAmount: Double = 50.0,
    @Serializable(with = SafeLongSerializer::class)
    val gender: Long = 0,
    val ageBand: String? = null,
    @Serializable(with = SafeDoubleSerializer::class)
    val heightCm: Double? = null,
    @Serializable(with = SafeDoubleSerializer::class)
    val weightKg: Double? = null
) {
    /** True unless either flag explicitly marks the profile as complete. */
    val needsCompletion: Boolean
        get() = ready != true && isProfileDone != true
}
