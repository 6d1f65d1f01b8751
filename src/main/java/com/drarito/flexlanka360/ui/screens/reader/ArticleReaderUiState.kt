/*
 * Immutable snapshot of the article reader screen: an ordered queue of article ids, details cached
 * by id, and flags; it starts empty, loading, in SI.
 */
package com.drarito.flexlanka360.ui.screens.reader

import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleDetail

data class ArticleReaderUiState(
    val articleQueueIds: List<String> = emptyList(),
    val currentArticleId: String = "",
    val currentLanguage: AppLanguage = AppLanguage.SI,
    val articlesById: Map<String, ArticleDetail> = emptyMap(),
    val isLoading: Boolean = true,
    val isSwitchingLanguage: Boolean = false,
)
