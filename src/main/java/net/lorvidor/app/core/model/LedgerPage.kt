/*
 * Holds one serializable page of ledger items with total, page and size counts, each defaulting to
 * an empty list or zero when absent.
 */
package net.lorvidor.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class LedgerPage(
    val items: List<LedgerItem> = emptyList(),
    @Serializable(with = SafeLongSerializer::class) val total: Long = 0L,
    @Serializable(with = SafeLongSerializer::class) val page: Long = 0L,
    @Serializable(with = SafeLongSerializer::class) val size: Long = 0L,
)
