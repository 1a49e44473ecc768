package net.lorvidor.app.feature.complete

import net.lorvidor.app.core.model.PointsAccount
import net.lorvidor.app.core.model.TaskInstance
import net.lorvidor.app.core.model.Wellness

/**
 * CompleteScreen 完整 UI 状态。
 */
data class CompleteState(
    val loading: Boolean = true,
    val task: TaskInstance? = null,
    val scoreLevelsDisplay: Double = 0.0,
    val finalPointsDisplay: Double = 0.0,
    val account: PointsAccount? = null,
    val contribution: ContributionDisplay? = null,
    val pointsGrantText: String = "",
    val pointsGrantTone: String = "muted",
    val bonusSourceText: String = "",
    val wellness: Wellness? = null,
    val showProfileAction: Boolean = false,
    val primaryActionKind: String = "mall",
    val profileRewardAmount: Double = 50.0,
    val missing: Boolean = false,
)
