/*
 * A key function that returns null for every item it is given.
 */
package net.lorvidor.app.feature.benefit

object NullCategoryItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
