/*
 * Binds a fixed category key to a select callback, so each call passes that key.
 */
package net.lorvidor.app.feature.benefit

class SelectCategoryAction(
    private val onSelect: (String) -> Unit,
    private val key: String,
) : () -> Unit {
    override fun invoke() {
        onSelect(key)
    }
}
