package net.lorvidor.app.feature.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared button content of the login screen.
object ComposableSingletonsLoginScreenKt {
  /**
   * RowScope receiver: only callable where a RowScope is in scope.
   */
  internal val demoCodeButtonContent: @Composable RowScope.() -> Unit = {
    Text("开发测试体验 · 验证码 1234")
  }
}
