/*
 * Turns a stream of bookmark rows into article summaries, re-mapping the whole list on every
 * emission and keeping its order. Each summary field is copied from the bookmark property of the
 * same name, so nothing is fetched or computed here.
 */
package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.data.local.BookmarkedArticleEntity
import com.drarito.flexlanka360.domain.model.ArticleSummary

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Bookmark data outside these thirteen fields is not carried over, and an empty bookmark list
 * emits an empty summary list.
 */
internal fun Flow<List<BookmarkedArticleEntity>>.toArticleSummaries(): Flow<List<ArticleSummary>> =
    map { bookmarks ->
        bookmarks.map { bookmark ->
            ArticleSummary(
                id = bookmark.id,
                slug = bookmark.slug,
                title = bookmark.title,
                summaryShort = bookmark.summaryShort,
                shortSummary60Words = bookmark.shortSummary60Words,
                category = bookmark.category,
                categorySlug = bookmark.categorySlug,
                province = bookmark.province,
                thumbnailUrl = bookmark.thumbnailUrl,
                authorName = bookmark.authorName,
                readTimeMins = bookmark.readTimeMins,
                publishedAt = bookmark.publishedAt,
                views = bookmark.views
            )
        }
    }
