/*
 * Turns a list index into that item's key using the supplied function.
 */
package com.drarito.flexlanka360.ui.screens.media

internal class ItemKeyLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
