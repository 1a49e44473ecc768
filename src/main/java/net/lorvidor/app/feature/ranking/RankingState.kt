/*
 * Snapshot of the ranking screen; myRank and leaderDifference stay 0 when the user's row is
 * absent.
 */
package net.lorvidor.app.feature.ranking

data class RankingState(
    val period: String = "today",
    val items: List<RankingItem> = emptyList(),
    val myRank: Int = 0,
    val leaderDifference: Int = 0,
    val loading: Boolean = false,
    val error: String = "",
)
