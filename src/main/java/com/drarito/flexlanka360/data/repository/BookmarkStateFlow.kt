/*
 * Exposes one article's bookmark flag as a Flow<Boolean> derived from an upstream flow of article
 * lists.
 */
package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.domain.model.ArticleSummary

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BookmarkStateFlow(
    private val upstream: Flow<List<ArticleSummary>>,
    private val articleId: String
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts its own upstream collection; equal consecutive flags are not
        // filtered out.
        upstream.collect(BookmarkStateCollector(collector, articleId))
    }
}
