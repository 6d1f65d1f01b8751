/*
 * Room row caching one article's JSON payload under a lookup key, with its language and cache
 * time.
 */
package com.drarito.flexlanka360.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "articles_cache")
data class CachedArticleEntity(
    @PrimaryKey val cacheKey: String,
    val articleId: String,
    val lang: String,
    val payloadJson: String,
    val cachedAtMillis: Long
)
