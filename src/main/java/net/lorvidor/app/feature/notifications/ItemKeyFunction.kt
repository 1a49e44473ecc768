package net.lorvidor.app.feature.notifications

// Maps a list index to the key of the item at that index.
internal class ItemKeyFunction(
    private val key: Function1<Any, Any>,
    private val items: List<MessageItem>,
) : Function1<Int, Any> {
    /**
     * Index must be within items, or get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items.get(index))
    }
}
