/*
 * Renders one order card of a lazy list as an order ticket with open and delete callbacks, marking
 * it as deleting while the wallet state's deleting order id equals this order's id.
 */
package net.lorvidor.app.feature.benefit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import net.lorvidor.app.navigation.Routes

@Composable
private fun LazyItemScope.OrderItemContent(
    items: List<OrderCard>,
    index: Int,
    onNavigate: (String) -> Unit,
    viewModel: WalletViewModel,
    state: State<WalletState>,
) {
    val card = items[index]
    // Reading state.value during composition makes this item recompose whenever the wallet state
    // changes.
    val isDeleting = state.value.deletingOrderId == card.order.id
    OrderTicket(
        card = card,
        deleting = isDeleting,
        onOpen = remember(card, onNavigate) {
            {
                // Only usable orders open the verification code screen
                if (card.isUsable) {
                    onNavigate(Routes.verifyCode(card.order.id))
                }
            }
        },
        onDelete = remember(viewModel, card) {
            {
                viewModel.requestDelete(card.order.id)
            }
        },
    )
}
