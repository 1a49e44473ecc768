/*
 * Content-type function that ignores its item and always returns null.
 */
package net.lorvidor.app.feature.benefit

private object NullItemContentType : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
