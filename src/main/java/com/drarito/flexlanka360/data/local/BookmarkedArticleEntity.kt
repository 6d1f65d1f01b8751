/*
 * Room row for one saved article, keyed by article id so saving the same id again replaces it,
 * holding the list fields, a serialized detail payload, and the save time used for ordering.
 */
package com.drarito.flexlanka360.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmarks")
data class BookmarkedArticleEntity(
    @PrimaryKey val id: String,
    val slug: String,
    val lang: String,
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
    val views: Int,
    val detailPayloadJson: String,
    val savedAtMillis: Long
)
