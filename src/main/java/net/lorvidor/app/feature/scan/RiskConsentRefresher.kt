/*
 * Exposes the view model's risk consent refresh as a callable, returning its nullable result
 * unchanged.
 */
package net.lorvidor.app.feature.scan

private class RiskConsentRefresher(
    private val viewModel: ScanViewModel,
) {
    suspend operator fun invoke(): Boolean? = viewModel.refreshRiskConsent()
}
