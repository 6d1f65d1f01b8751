/*
 * Maps each emitted article list to whether it holds the tracked id, and forwards that flag
 * downstream.
 */
package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.domain.model.ArticleSummary

import kotlinx.coroutines.flow.FlowCollector

class BookmarkStateCollector(
    private val collector: FlowCollector<Boolean>,
    private val articleId: String
) : FlowCollector<List<ArticleSummary>> {
    override suspend fun emit(value: List<ArticleSummary>) {
        // An empty list emits false; duplicate ids still give true.
        collector.emit(value.any { it.id == articleId })
    }
}
