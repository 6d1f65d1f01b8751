/*
 * Shares an article as a quote card built from its summary, passing the article's web URL as the
 * share link.
 */
package com.drarito.flexlanka360.ui.screens.reader

import android.content.Context

import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.ui.components.QuoteCardGenerator

suspend fun shareArticleQuoteCard(
    context: Context,
    detail: ArticleDetail
) {
    QuoteCardGenerator.shareArticleAsQuoteCard(
        context = context,
        article = detail.summary,
        shareUrl = detail.webUrl
    )
}
