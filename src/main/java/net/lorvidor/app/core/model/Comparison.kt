/*
 * Serializable wrapper whose optional SelfComparison defaults to null when absent.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable data class Comparison(val self: SelfComparison? = null)
