/*
 * Holds one saved amount, read through SafeDoubleSerializer and 0.0 when missing.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SavedAmount(
  @Serializable(with = SafeDoubleSerializer::class)
  val savedAmount: Double = 0.0,
)
