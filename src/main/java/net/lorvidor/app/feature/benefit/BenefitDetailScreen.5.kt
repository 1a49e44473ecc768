package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lorvidor.app.ui.components.pressClickable
import net.lorvidor.app.ui.theme.Tokens

private val DetailGray = Color(0xFF8E8E93)

// Fixed bottom bar: favorite toggle on the left, redeem button filling the rest.
@Composable
private fun DetailFixbar(
  favorite: Boolean,
  label: String,
  disabled: Boolean,
  redeeming: Boolean,
  onFavorite: () -> Unit,
  onRedeem: () -> Unit,
) {
  // Inset padding comes first, so the 14dp bottom gap sits above the system navigation bar.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .navigationBarsPadding()
      .padding(start = 18.dp, top = 6.dp, end = 18.dp, bottom = 14.dp),
    horizontalArrangement = Arrangement.spacedBy(9.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Column(
      modifier = Modifier
        .width(46.dp)
        .height(50.dp)
        .clip(RoundedCornerShape(14.dp))
        .background(Tokens.Colors.white)
        .border(1.dp, Color(0xFFE2E6E4), RoundedCornerShape(14.dp))
        .pressClickable(onClick = onFavorite),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // Line height equal to font size keeps the glyph and caption within the 50dp box.
      Text(if (favorite) "\u2665" else "\u2661", color = DetailGray, fontSize = 21.sp, lineHeight = 21.sp)
      Text("\u6536\u85cf", color = DetailGray, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
    // Takes all width left after the 46dp favorite box and the 9dp gap. The gray fill follows only
    // disabled, so it stays green while redeeming, but taps are ignored in either state, which
    // blocks a second redeem while one runs.
    Row(
      modifier = Modifier
        .weight(1f)
        .height(Tokens.Size.buttonHeight)
        .clip(RoundedCornerShape(Tokens.Radius.button))
        .background(if (disabled) Color(0xFFCFD8D3) else Tokens.Colors.green)
        .pressClickable(enabled = !disabled && !redeeming, onClick = onRedeem)
        .padding(horizontal = 6.dp),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      if (redeeming) {
        CircularProgressIndicator(
          modifier = Modifier.size(16.dp),
          color = Tokens.Colors.white,
          strokeWidth = 2.dp,
        )
        // Gap before the label, present only while the spinner shows.
        Box(modifier = Modifier.width(8.dp))
      }
      // One line with ellipsis so a long label cannot grow the fixed-height button.
      Text(
        text = label,
        color = Tokens.Colors.white,
        fontSize = Tokens.Type.button,
        fontWeight = FontWeight(800),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
      )
    }
  }
}
