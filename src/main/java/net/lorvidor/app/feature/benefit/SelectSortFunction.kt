/*
 * Passes a chosen sort key to BenefitViewModel.selectSort as a function object.
 */
package net.lorvidor.app.feature.benefit

class SelectSortFunction(
    private val viewModel: BenefitViewModel,
) : (String) -> Unit {
    override fun invoke(key: String) {
        viewModel.selectSort(key)
    }
}
