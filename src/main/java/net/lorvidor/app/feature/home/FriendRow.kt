/*
 * Wraps a RankingRow with an optional avatar URL, a self flag and a score percentage.
 */
package net.lorvidor.app.feature.home

import net.lorvidor.app.core.model.RankingRow

data class FriendRow(val row: RankingRow, val avatarUrl: String?, val isSelf: Boolean, val scorePercent: Int)
