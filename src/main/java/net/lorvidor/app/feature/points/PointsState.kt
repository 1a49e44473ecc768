/*
 * Holds one immutable snapshot of the points screen, which PointsViewModel replaces by copying
 * instead of mutating.
 */
package net.lorvidor.app.feature.points

import net.lorvidor.app.core.model.PointsAccount
import net.lorvidor.app.core.model.PointsCopy

data class PointsState(
    val loading: Boolean = false,
    val account: PointsAccount? = null,
    val ledger: List<PointsCopy.LedgerRow> = emptyList(),
    val expiryLabel: String = "",
    val error: String = "",
)
