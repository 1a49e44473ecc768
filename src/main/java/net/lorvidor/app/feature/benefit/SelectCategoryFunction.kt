/*
 * Passes a chosen category id to BenefitViewModel.selectCategory as a function object.
 */
package net.lorvidor.app.feature.benefit

class SelectCategoryFunction(
    private val viewModel: BenefitViewModel,
) : (String) -> Unit {
    override fun invoke(categoryId: String) {
        viewModel.selectCategory(categoryId)
    }
}
