package com.drarito.flexlanka360.ui.screens.reader

@Suppress("DEPRECATION")
internal object NullContentType : Function1<Any?, Nothing?> {
  /**
   * Every item gets the same null content type, whatever the argument.
   */
  override fun invoke(it: Any?): Nothing? = null
}
