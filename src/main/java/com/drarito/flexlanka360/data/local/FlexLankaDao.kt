/*
 * Room data access for the local caches, reading history and bookmarks. Every insert uses REPLACE
 * on the primary key, so inserts act as upserts. The history and bookmark reads that return Flow
 * re-emit whenever their tables change.
 */
package com.drarito.flexlanka360.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FlexLankaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertHome(entity: CachedHomeEntity)

    @Query("SELECT * FROM home_cache WHERE cacheKey = :key LIMIT 1")
    suspend fun getCachedHome(key: String): CachedHomeEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertArticle(entity: CachedArticleEntity)

    @Query("SELECT * FROM articles_cache WHERE cacheKey = :key LIMIT 1")
    suspend fun getCachedArticle(key: String): CachedArticleEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertReadingHistory(entity: ReadingHistoryEntity)

    /**
     * Returns one entry per distinct day, newest first, so several reads on the same day count
     * once here.
     */
    @Query("SELECT readEpochDay FROM reading_history GROUP BY readEpochDay ORDER BY readEpochDay DESC")
    fun observeReadDaysDesc(): Flow<List<Long>>

    /**
     * Counts rows; because articleId is the key, rereading an article replaces its row and does
     * not raise the total.
     */
    @Query("SELECT COUNT(*) FROM reading_history")
    fun observeTotalArticlesRead(): Flow<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertBookmark(entity: BookmarkedArticleEntity)

    @Query("DELETE FROM bookmarks WHERE id = :id")
    suspend fun deleteBookmark(id: String)

    @Query("SELECT * FROM bookmarks ORDER BY savedAtMillis DESC")
    fun observeBookmarks(): Flow<List<BookmarkedArticleEntity>>

    /**
     * Emits true or false, so the UI can follow bookmark state without loading the whole row.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM bookmarks WHERE id = :id)")
    fun observeIsBookmarked(id: String): Flow<Boolean>

    @Query("SELECT * FROM bookmarks WHERE id = :id LIMIT 1")
    suspend fun getBookmarkById(id: String): BookmarkedArticleEntity?
}
