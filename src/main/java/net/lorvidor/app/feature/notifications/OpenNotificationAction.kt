/*
 * No-argument callback that opens one row's notification through the view model, passing only its
 * id.
 */
package net.lorvidor.app.feature.notifications

internal class OpenNotificationAction(
    private val viewModel: NotificationsViewModel,
    private val item: MessageItem,
) : Function0<Unit> {
    override fun invoke() {
        this.viewModel.open(this.item.notification.id)
    }
}
