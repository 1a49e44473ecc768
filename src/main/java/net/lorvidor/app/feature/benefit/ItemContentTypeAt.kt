/*
 * Adapts a per-item content-type function into a lookup by index over a fixed item list.
 */
package net.lorvidor.app.feature.benefit

private class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType.invoke(items[index])
}
