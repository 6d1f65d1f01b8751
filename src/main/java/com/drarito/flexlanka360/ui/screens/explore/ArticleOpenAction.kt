/*
 * Wraps onOpenArticle as a no-argument handler that passes only the captured article's id.
 */
package com.drarito.flexlanka360.ui.screens.explore

import com.drarito.flexlanka360.domain.model.ArticleSummary

internal class ArticleOpenAction(
    private val onOpenArticle: (String) -> Unit,
    private val article: ArticleSummary,
) : () -> Unit {
    override fun invoke() {
        onOpenArticle(article.id)
    }
}
