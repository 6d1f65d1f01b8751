/*
 * Bundles one page of article summaries with its page position and a flag for whether more pages
 * follow.
 */
package com.drarito.flexlanka360.domain.model

data class PaginatedArticles(
    val items: List<ArticleSummary>,
    val currentPage: Int,
    val totalPages: Int,
    val hasMore: Boolean
)
