/*
 * Immutable state for the home feed screen: loading and refresh flags, the selected category, the
 * feed bundle, category-filtered articles and an error message.
 */
package com.drarito.flexlanka360.ui.screens.home

import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.HomeFeedBundle
import com.drarito.flexlanka360.domain.model.NewsCategory

/**
 * isLoading defaults to true, so a new state starts as loading with a null bundle.
 */
data class HomeUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val selectedCategory: NewsCategory = NewsCategory.ALL,
    val homeBundle: HomeFeedBundle? = null,
    val categoryFilteredArticles: List<ArticleSummary> = emptyList(),
    val errorMessage: String? = null,
)
