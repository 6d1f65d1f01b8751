/*
 * Wraps a flow of string sets as a Flow<ReadingStreak>, converting each emission through
 * ReadingStreakCollector.
 */
package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.domain.model.ReadingStreak

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadingStreakFlow(
    private val upstream: Flow<Set<String>>
) : Flow<ReadingStreak> {
    override suspend fun collect(collector: FlowCollector<ReadingStreak>) {
        // Nothing is buffered; each upstream set is converted and emitted before the next is
        // collected.
        upstream.collect(ReadingStreakCollector(collector))
    }
}
