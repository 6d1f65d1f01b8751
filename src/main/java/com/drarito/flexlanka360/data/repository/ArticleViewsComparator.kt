/*
 * Orders article summaries by view count, highest first.
 */
package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.domain.model.ArticleSummary

class ArticleViewsComparator : Comparator<ArticleSummary> {
    override fun compare(left: ArticleSummary, right: ArticleSummary): Int {
        // The arguments are swapped to reverse the natural order; equal counts return 0.
        return compareValues(right.views, left.views)
    }
}
