/*
 * Each piece of fixed Compose UI for the demo screen is held as a stored lambda, so the same
 * instance can be reused instead of being rebuilt on every recomposition. Lambdas with a RowScope
 * receiver fit button content slots, the ColumnScope one fits a card body, and the receiverless
 * ones fit title or label slots.
 */
package net.lorvidor.app.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared button, card and dialog contents of the demo experience screen.
object ComposableSingletonsDemoExperienceScreenKt {
  internal val closeDemoButtonContent: @Composable RowScope.() -> Unit = {
    Text("关闭测试体验")
  }

  /**
   * The inner Column adds the 16dp padding and 8dp spacing itself, because the ColumnScope
   * receiver gives no layout of its own.
   */
  internal val demoNoticeCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
      Text(
        text = "开发测试 · 本机演示数据",
        style = MaterialTheme.typography.titleMedium,
      )
      Text("不发送短信，不登录真实账户；测试楼豆和测试券不能消费。")
    }
  }

  /**
   * With no receiver, this fits slots typed as plain () -> Unit, such as a label.
   */
  internal val demoCodeLabel: @Composable () -> Unit = {
    Text("验证码 1234")
  }

  internal val demoLoginButtonContent: @Composable RowScope.() -> Unit = {
    Text("登录测试账户")
  }

  internal val simulateClimbButtonContent: @Composable RowScope.() -> Unit = {
    Text("模拟完成 10 层")
  }

  internal val redeemCouponButtonContent: @Composable RowScope.() -> Unit = {
    Text("20 测试楼豆兑换一张测试券")
  }

  internal val demoLogoutButtonContent: @Composable RowScope.() -> Unit = {
    Text("退出测试账户")
  }

  internal val resetDemoButtonContent: @Composable RowScope.() -> Unit = {
    Text("重置本机测试记录")
  }

  internal val resetDialogTitle: @Composable () -> Unit = {
    Text("清空本机演示记录？")
  }

  /**
   * This carries a RowScope receiver, so it goes inside a button composable rather than straight
   * into a dialog's button slot.
   */
  internal val resetConfirmButtonContent: @Composable RowScope.() -> Unit = {
    Text("重置")
  }

  internal val resetDismissButtonContent: @Composable RowScope.() -> Unit = {
    Text("取消")
  }
}
