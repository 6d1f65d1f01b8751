/*
 * Holds the current streak in days and total articles read; the longest streak defaults to zero
 * when not given.
 */
package com.drarito.flexlanka360.domain.model

data class ReadingStreak(
    val currentStreakDays: Int,
    val totalArticlesRead: Int,
    val longestStreak: Int = 0
)
