package com.drarito.flexlanka360.ui.screens.media

/**
 * A content type function that returns null for every item.
 */
internal object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
