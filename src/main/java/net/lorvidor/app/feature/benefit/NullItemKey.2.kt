package net.lorvidor.app.feature.benefit

/**
 * Every item gets a null key, so no item carries its own identity.
 */
private object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
