/*
 * Adapts an open-article callback into a no-argument function that passes the held summary's id.
 */
package com.drarito.flexlanka360.ui.screens.home

import com.drarito.flexlanka360.domain.model.ArticleSummary

internal class ArticleOpenAction(
    private val onOpenArticle: (String) -> Unit,
    private val item: ArticleSummary,
) : () -> Unit {
    override fun invoke() {
        onOpenArticle(item.id)
    }
}
