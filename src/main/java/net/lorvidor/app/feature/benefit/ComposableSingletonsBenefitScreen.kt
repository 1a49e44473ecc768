/*
 * Top-level composable lambdas for the benefit screen's lazy-list items: a loading message, a
 * small gap and a no-match message for the active filter, each created once and reused.
 */
package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val benefitLoadingItem: @Composable LazyItemScope.() -> Unit = {
    MallEmpty("正在加载好礼...")
}

/**
 * The gap is fixed at 5.dp of height with no width set.
 */
internal val benefitSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(5.dp))
}

internal val benefitFilterEmptyItem: @Composable LazyItemScope.() -> Unit = {
    MallEmpty("当前筛选条件下暂无可兑换好礼")
}
