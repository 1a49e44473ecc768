package net.lorvidor.app.feature.notifications

// Maps a list index to the content type of the item at that index.
internal class ItemContentTypeFunction(
    private val contentType: Function1<Any, Any?>,
    private val items: List<MessageItem>,
) : Function1<Int, Any?> {
    /**
     * Same index rule as the key lookup; a null result passes through.
     */
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items.get(index))
    }
}
