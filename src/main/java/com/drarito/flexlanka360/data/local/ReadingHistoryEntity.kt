/*
 * Room row marking an article as read, one row per article, with the epoch day used to group reads
 * by day.
 */
package com.drarito.flexlanka360.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "reading_history")
data class ReadingHistoryEntity(
    @PrimaryKey val articleId: String,
    val title: String,
    val category: String,
    val readEpochDay: Long,
    val readAtMillis: Long
)
