package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.domain.model.ReadingStreak
import java.util.concurrent.TimeUnit

/**
 * Counts consecutive days ending today or yesterday.
 * [days] is sorted descending (newest first).
 */
internal fun calculateReadingStreak(
    days: List<Long>,
    totalCount: Int
): ReadingStreak {
    if (days.isEmpty()) {
        return ReadingStreak(currentStreakDays = 0, totalArticlesRead = 0)
    }

    // Day numbers since the epoch, cut at UTC midnight rather than local midnight.
    val today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
    var current = 0
    var expected = if (days.first() == today || days.first() == today - 1) {
        days.first()
    } else {
        -1L
    }

    for (day in days) {
        // Duplicates are skipped and a gap stops the count. E.g. today 100 with days [100, 99, 99,
        // 97] gives 2.
        if (day == expected) {
            current++
            expected -= 1
        } else if (day < expected) {
            break
        }
    }

    // A history whose newest day is before yesterday has no current streak, so 0.
    return ReadingStreak(
        currentStreakDays = current,
        totalArticlesRead = totalCount
    )
}
