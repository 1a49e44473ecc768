/*
 * Looks up an order item's key by index through the supplied function.
 */
package net.lorvidor.app.feature.benefit

private class OrderItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key.invoke(items[index])
}
