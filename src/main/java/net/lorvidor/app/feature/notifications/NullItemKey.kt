/*
 * Function object that ignores its argument and always returns null.
 */
package net.lorvidor.app.feature.notifications

internal object NullItemKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
