/*
 * Maps a list index to the key computed for the item there.
 */
package net.lorvidor.app.feature.benefit

class CategoryItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
