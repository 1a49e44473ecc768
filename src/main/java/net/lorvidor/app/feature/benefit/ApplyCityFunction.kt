/*
 * Wraps BenefitViewModel.applyCity as a function object that takes the chosen city.
 */
package net.lorvidor.app.feature.benefit

class ApplyCityFunction(
    private val viewModel: BenefitViewModel,
) : (String) -> Unit {
    override fun invoke(city: String) {
        viewModel.applyCity(city)
    }
}
