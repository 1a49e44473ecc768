/*
 * Draws one row of benefit cards in a lazy list, giving each card an equal share of the width.
 * Clicking a card navigates to that card's detail route.
 */
package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.lorvidor.app.navigation.Routes

class BenefitRowItem(
    private val items: List<List<BenefitCard>>,
    private val onNavigate: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(
        index: Int,
    ) {
      // Each index picks one row from items, which are already grouped into rows; an index outside
      // items throws.
      val row = items[index]
      Row(
          modifier = Modifier.fillMaxWidth().padding(bottom = 11.dp),
          horizontalArrangement = Arrangement.spacedBy(11.dp),
      ) {
        row.forEach { card ->
          GoodsCard(
              card = card,
              modifier = Modifier.weight(1f),
              onClick = { onNavigate(Routes.benefitDetail(card.id)) },
          )
        }
        // A single card would otherwise stretch across the whole row, so the weighted spacer takes
        // the second share and the card keeps half the width.
        if (row.size == 1) Spacer(Modifier.weight(1f))
      }
    }
}
