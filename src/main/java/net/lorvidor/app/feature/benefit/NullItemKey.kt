/*
 * Two key functions that return null for any item they are given.
 */
package net.lorvidor.app.feature.benefit

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

private object NullOrderItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
