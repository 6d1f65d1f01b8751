/*
 * Wraps a call to viewModel.toggleBookmark for one captured article as a no-argument click
 * handler.
 */
package com.drarito.flexlanka360.ui.screens.explore

import com.drarito.flexlanka360.domain.model.ArticleSummary

internal class ArticleBookmarkAction(
    private val viewModel: ExploreViewModel,
    private val article: ArticleSummary,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleBookmark(article)
    }
}
