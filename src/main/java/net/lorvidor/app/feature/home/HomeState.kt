/*
 * Holds, as one immutable value, what the home screen shows: login, user and points data, current
 * task, wellness, daily goal progress, week days, friend ranking, nearby campaign, activities and
 * runtime settings. All fields are val, so any change needs a new instance, such as one made with
 * copy().
 */
package net.lorvidor.app.feature.home

import net.lorvidor.app.core.model.CampaignDecision
import net.lorvidor.app.core.model.PointsAccount
import net.lorvidor.app.core.model.PropertyActivity
import net.lorvidor.app.core.model.RuntimeConfig
import net.lorvidor.app.core.model.TaskInstance
import net.lorvidor.app.core.model.User
import net.lorvidor.app.core.model.Wellness
import net.lorvidor.app.ui.components.Format

/**
 * Defaults describe a state with nothing loaded, with goal figures that agree: 0 of 10 levels
 * done, 10 remaining, 0 percent. dateLabel calls Format.today() each time an instance is built
 * without one.
 */
data class HomeState(
    val loggedIn: Boolean = false,
    val user: User? = null,
    val account: PointsAccount? = null,
    val currentTask: TaskInstance? = null,
    val wellness: Wellness? = null,
    val rewardLoading: Boolean = false,
    val dateLabel: String = Format.today(),
    val todayLevels: Int = 0,
    val goalLevels: Int = 10,
    val remainingLevels: Int = 10,
    val goalPercent: Int = 0,
    val weekDays: List<WeekDay> = emptyList(),
    val friendRows: List<FriendRow> = emptyList(),
    val friendComparison: FriendComparison? = null,
    val friendRankingError: String = "",
    val nearbyDecision: CampaignDecision? = null,
    val publishedActivities: List<PropertyActivity> = emptyList(),
    val runtimeConfig: RuntimeConfig = RuntimeConfig.defaults,
    val loading: Boolean = false,
)
