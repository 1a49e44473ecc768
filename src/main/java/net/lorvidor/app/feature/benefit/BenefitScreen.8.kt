package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.background
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

private val SheetText = Color(0xFF4F5E56)
private val SheetActiveBg = Color(0xFFE8F5EE)

// Sheet listing selectable options; the chosen one is highlighted and marked with a check.
@Composable
private fun <T> OptionSheet(
  title: String,
  options: List<Pair<T, String>>,
  selected: T,
  onClose: () -> Unit,
  onSelect: (T) -> Unit
) {
  // The head sits outside the scrolling column, so it stays in place while long lists scroll.
  SheetHead(title, onClose)
  Column(Modifier.padding(top = 1.dp).fillMaxWidth().verticalScroll(rememberScrollState())) {
    options.forEach { (value, label) ->
      val active = value == selected
      // Top padding comes before clip and background, so the 5dp gap between rows stays outside
      // the tinted, tappable area. Horizontal padding comes last, so it stays inside it.
      Row(
        modifier = Modifier.padding(top = 5.dp).fillMaxWidth()
          .heightIn(min = 39.dp)
          .clip(RoundedCornerShape(9.dp))
          .background(if (active) SheetActiveBg else Color(0xFFF7F9F8))
          .pressClickable { onSelect(value) }.padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        Text(
          label,
          color = if (active) Tokens.Colors.Green else SheetText,
          fontSize = 13.5.sp,
          fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
          modifier = Modifier.weight(1f)
        )
        if (active) Text("✓", color = Tokens.Colors.Green, fontSize = 13.5.sp)
      }
    }
  }
}
