/*
 * Wraps BenefitViewModel.refresh as a function object that takes no arguments.
 */
package net.lorvidor.app.feature.benefit

class RefreshFunction(
    private val viewModel: BenefitViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
