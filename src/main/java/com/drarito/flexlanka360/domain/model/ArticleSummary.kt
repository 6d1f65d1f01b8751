/*
 * Carries one article's listing fields: title, two summary texts, category, province, thumbnail,
 * author, read time, views, and the publish time kept as a string.
 */
package com.drarito.flexlanka360.domain.model

data class ArticleSummary(
    val id: String,
    val slug: String,
    val title: String,
    val summaryShort: String,
    val shortSummary60Words: String,
    val category: String,
    val categorySlug: String,
    val province: String,
    val thumbnailUrl: String,
    val authorName: String,
    val readTimeMins: Int,
    val publishedAt: String,
    val views: Int
)
