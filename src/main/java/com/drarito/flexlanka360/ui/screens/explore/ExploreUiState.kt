/*
 * Immutable state for the explore search screen: the text query, the province and category
 * filters, and the matching articles.
 */
package com.drarito.flexlanka360.ui.screens.explore

import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.SriLankaProvince

/**
 * The defaults give an empty query with both filters set to ALL and no results.
 */
data class ExploreUiState(
    val query: String = "",
    val selectedProvince: SriLankaProvince = SriLankaProvince.ALL,
    val selectedCategory: NewsCategory = NewsCategory.ALL,
    val results: List<ArticleSummary> = emptyList(),
    val isLoading: Boolean = false,
)
