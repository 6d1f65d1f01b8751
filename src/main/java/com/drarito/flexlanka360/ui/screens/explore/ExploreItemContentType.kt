package com.drarito.flexlanka360.ui.screens.explore

// Default content type for list items: every item shares the null type.
internal object ExploreItemContentType : (Any) -> Nothing? {
    /**
     * The return type Nothing? permits only null, so no item can get its own type.
     */
    override fun invoke(it: Any): Nothing? = null
}
