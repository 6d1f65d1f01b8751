/*
 * Room database over the four cache and user tables, exposing one DAO; build opens the named file
 * on the application context.
 */
package com.drarito.flexlanka360.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        CachedHomeEntity::class,
        CachedArticleEntity::class,
        ReadingHistoryEntity::class,
        BookmarkedArticleEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class FlexLankaDatabase : RoomDatabase() {
    abstract fun dao(): FlexLankaDao

    companion object {
        /**
         * When the schema version changes and no migration is supplied, all tables are dropped and
         * recreated, so bookmarks and history are lost.
         */
        fun build(context: Context): FlexLankaDatabase = Room.databaseBuilder(
            context.applicationContext,
            FlexLankaDatabase::class.java,
            "flexlanka360_native.db"
        ).fallbackToDestructiveMigration().build()
    }
}
