/*
 * Pairs a ranking row with display values derived for it in RankingViewModel.
 */
package net.lorvidor.app.feature.ranking

import net.lorvidor.app.core.model.RankingRow

data class RankingItem(
    val row: RankingRow,
    val avatarUrl: String?,
    val isSelf: Boolean,
    val initial: String,
    val scorePercent: Int,
)
