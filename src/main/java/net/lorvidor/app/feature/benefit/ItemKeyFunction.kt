/*
 * Looks up the item at an index and returns that item's key.
 */
package net.lorvidor.app.feature.benefit

class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
