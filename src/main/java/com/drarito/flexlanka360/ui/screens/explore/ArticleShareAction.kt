/*
 * Shares one article as a quote card through QuoteCardGenerator, run as a coroutine in the given
 * scope.
 */
package com.drarito.flexlanka360.ui.screens.explore

import android.content.Context
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.ui.components.QuoteCardGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ArticleShareAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val article: ArticleSummary,
) : () -> Unit {
    override fun invoke() {
        // Launching returns invoke at once, and cancelling the scope also cancels a share still in
        // progress.
        scope.launch {
            QuoteCardGenerator.shareArticleAsQuoteCard(context, article)
        }
    }
}
