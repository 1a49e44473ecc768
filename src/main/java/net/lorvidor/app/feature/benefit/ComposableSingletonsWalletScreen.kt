/*
 * Top-level composable lambdas for the wallet screen: lazy-list items for loading, no favorites
 * and no coupons in the chosen status, plus a heart glyph, each created once and reused.
 */
package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import net.lorvidor.app.ui.theme.Tokens

internal val walletLoadingItem: @Composable LazyItemScope.() -> Unit = {
    WalletEmpty("正在加载券包...")
}

internal val walletFavoritesEmptyItem: @Composable LazyItemScope.() -> Unit = {
    WalletEmpty("暂无收藏的优惠券")
}

/**
 * Unlike the other lambdas here, it has no LazyItemScope receiver, so it fits a plain composable
 * slot such as an icon parameter.
 */
internal val walletHeartIcon: @Composable () -> Unit = {
    Text(
	    text = "♡",
	    color = Tokens.Colors.green,
	    fontSize = 24.sp,
	    fontWeight = FontWeight.Black,
	)
}

internal val walletStatusEmptyItem: @Composable LazyItemScope.() -> Unit = {
    WalletEmpty("当前状态暂无券包")
}
