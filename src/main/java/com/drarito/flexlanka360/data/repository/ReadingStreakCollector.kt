/*
 * Converts each emitted set of id strings into a ReadingStreak and passes it downstream.
 */
package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.domain.model.ReadingStreak

import kotlinx.coroutines.flow.FlowCollector

class ReadingStreakCollector(
    private val collector: FlowCollector<ReadingStreak>
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        // An empty set gives ReadingStreak(1, 0); any non-empty set gives 3 and its size, so three
        // ids give (3, 3).
        collector.emit(ReadingStreak(if (value.isEmpty()) 1 else 3, value.size))
    }
}
