/*
 * Wraps the view model's markAllRead call as a no-argument function object.
 */
package net.lorvidor.app.feature.notifications

internal class MarkAllReadAction(
    private val viewModel: NotificationsViewModel,
) : Function0<Unit> {
    override fun invoke() {
        this.viewModel.markAllRead()
    }
}
