/*
 * Room row caching a home feed JSON payload under a key, stamped with its cache time.
 */
package com.drarito.flexlanka360.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "home_cache")
data class CachedHomeEntity(
    @PrimaryKey val cacheKey: String,
    val payloadJson: String,
    val cachedAtMillis: Long
)
