/*
 * Pairs a FriendRow held as ahead with a count of remaining levels.
 */
package net.lorvidor.app.feature.home

data class FriendComparison(val ahead: FriendRow, val remainingLevels: Int)
