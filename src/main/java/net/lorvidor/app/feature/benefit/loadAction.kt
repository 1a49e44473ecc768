/*
 * Binds the given view model's load method as a no-argument callback.
 */
package net.lorvidor.app.feature.benefit

private fun loadAction(viewModel: VerifyCodeViewModel): () -> Unit = viewModel::load
