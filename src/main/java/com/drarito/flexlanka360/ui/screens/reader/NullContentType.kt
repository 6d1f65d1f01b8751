/*
 * A content-type function that returns null for every item it is given.
 */
package com.drarito.flexlanka360.ui.screens.reader

internal object NullContentType : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? = null
}
