/*
 * Holds one ticker entry; publishedAt is kept as a raw string, not a parsed time.
 */
package com.drarito.flexlanka360.domain.model

data class BreakingTickerItem(
    val id: String,
    val title: String,
    val category: String,
    val publishedAt: String,
)
