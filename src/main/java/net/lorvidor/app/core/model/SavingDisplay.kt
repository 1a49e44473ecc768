package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

/**
 * A missing disclaimer or mode stays null. With appJson these are left out when encoding.
 */
@Serializable
data class SavingDisplay(
  @Serializable(with = SafeDoubleSerializer::class)
  val amount: Double = 0.0,
  val disclaimer: String? = null,
  val mode: String? = null,
)
