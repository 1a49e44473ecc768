/*
 * Passes a chosen distance in kilometres to BenefitViewModel.selectDistance as a function object.
 */
package net.lorvidor.app.feature.benefit

class SelectDistanceFunction(
    private val viewModel: BenefitViewModel,
) : (Int) -> Unit {
    override fun invoke(distanceKm: Int) {
        viewModel.selectDistance(distanceKm)
    }
}
