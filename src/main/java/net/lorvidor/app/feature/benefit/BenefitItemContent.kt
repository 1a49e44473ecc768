/*
 * Renders one benefit card of a lazy list as a tappable ticket showing its first image, item name,
 * provider and points price formatted through Format.locale; a tap navigates to that card's detail
 * route.
 */
package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import net.lorvidor.app.navigation.Routes
import net.lorvidor.app.ui.components.Format

@Composable
private fun LazyItemScope.BenefitItemContent(
    items: List<BenefitCard>,
    index: Int,
    onNavigate: (String) -> Unit,
) {
    val card = items[index]
    Ticket(
        group = "usable",
        imageUrl = card.imageUrls.firstOrNull(),
        left = walletHeartIcon,
        onClick = remember(onNavigate, card) {
            {
                onNavigate(Routes.benefitDetail(card.id))
            }
        },
    ) {
        TicketName(card.item.name)
        TicketStore(card.providerName)
        TicketRule("${Format.locale(card.pointsPrice)} 楼豆")
        TicketAction(text = "查看详情")
    }
}
