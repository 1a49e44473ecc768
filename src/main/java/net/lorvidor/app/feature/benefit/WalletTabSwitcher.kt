/*
 * Tab-selection callback that passes the chosen tab string to viewModel.switchTab.
 */
package net.lorvidor.app.feature.benefit

private class WalletTabSwitcher(
    private val viewModel: WalletViewModel,
) : (String) -> Unit {
    override fun invoke(tab: String) = viewModel.switchTab(tab)
}
