package com.drarito.flexlanka360.ui.screens.media

/**
 * A key function that returns null for every item.
 */
internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
