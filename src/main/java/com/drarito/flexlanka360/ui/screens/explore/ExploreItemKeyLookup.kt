package com.drarito.flexlanka360.ui.screens.explore

// Maps a list index to the key of the item at that position.
internal class ExploreItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException before key is called.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
