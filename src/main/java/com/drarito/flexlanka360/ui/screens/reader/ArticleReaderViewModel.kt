/*
 * Drives an article reader screen whose pager swipes through a queue of article ids, caching each
 * loaded article detail under an "id_langcode" key in the UI state. The init block reads the
 * stored language once, loads the first article and then grows the queue from the first page of
 * the feed. onPageSettled and switchArticleLanguage both go through loadArticle, which writes
 * results into the shared articlesById map that voteOnPoll later patches. Bookmark state comes
 * from repository flows, and the reading preferences are written straight to the data store.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import com.drarito.flexlanka360.data.local.UserPreferencesDataStore
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.domain.model.ReadingTheme
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ArticleReaderViewModel(
    initialArticleId: String,
    private val repository: FlexLankaRepository,
    private val prefsStore: UserPreferencesDataStore
) : ViewModel() {

    /**
     * The queue starts with only the opened article, so the pager has one page before the feed
     * fetch in init completes.
     */
    private val _uiState = MutableStateFlow(
        ArticleReaderUiState(
            articleQueueIds = listOf(initialArticleId),
            currentArticleId = initialArticleId
        )
    )
    val uiState: StateFlow<ArticleReaderUiState> = _uiState.asStateFlow()

    /**
     * This observes only initialArticleId, so it keeps following that article after the pager
     * moves on.
     */
    val isBookmarked = repository.observeIsBookmarked(initialArticleId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // Shared eagerly, so isArticleBookmarked has a live list even while nothing collects it.
    val bookmarks = repository.observeBookmarks()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * This reads the eagerly shared bookmark list, so it answers from the latest emitted value
     * without suspending.
     */
    fun isArticleBookmarked(articleId: String): Boolean {
        return bookmarks.value.any { it.id == articleId }
    }

    init {
        viewModelScope.launch {
            // first() takes one snapshot of the preferences, so a language change stored later is
            // not picked up here.
            val prefs = prefsStore.preferencesFlow.first()
            _uiState.value = _uiState.value.copy(currentLanguage = prefs.language)

            // Initial load of current article in selected language
            loadArticle(initialArticleId, prefs.language, isLangSwitch = false)

            // Fetch the first page of articles to populate the vertical feed for swiping
            runCatching {
                // If this call fails, the queue stays the single opened article.
                repository.getArticles(lang = prefs.language, page = 1, limit = 15).items
            }.onSuccess { feed ->
                val combinedList = (listOf(initialArticleId) + feed.map { it.id }).distinct()
                // distinct keeps the opened article first and drops its repeat from the feed, e.g.
                // opened "7" with feed [3, 7, 9] gives [7, 3, 9].
                _uiState.value = _uiState.value.copy(articleQueueIds = combinedList)
            }
        }
    }

    /**
     * The pager calls this each time a page settles, and it loads the article only when the
     * current language has no cached entry for it.
     */
    fun onPageSettled(articleId: String) {
        if (articleId != _uiState.value.currentArticleId) {
            _uiState.value = _uiState.value.copy(currentArticleId = articleId)
        }
        val lang = _uiState.value.currentLanguage
        val cacheKey = "${articleId}_${lang.code}"
        if (!_uiState.value.articlesById.containsKey(cacheKey)) {
            loadArticle(articleId, lang, isLangSwitch = false)
        }
    }

    fun switchArticleLanguage(targetLang: AppLanguage) {
        val currentArticleId = _uiState.value.currentArticleId
        // The cached detail's translations map gives the article id in the target language; with
        // current "a1" and language code "en" the lookup key is "a1_en", and a missing entry or
        // translation keeps the same id.
        val targetArticleId = _uiState.value.articlesById["${currentArticleId}_${_uiState.value.currentLanguage.code}"]?.translations?.get(targetLang.code) ?: currentArticleId
        
        // The language changes before the load starts, so onPageSettled keys its cache lookups by
        // the new language even while the switch is in flight.
        _uiState.value = _uiState.value.copy(currentLanguage = targetLang, isSwitchingLanguage = true)
        loadArticle(targetArticleId, targetLang, isLangSwitch = true)
    }

    private fun loadArticle(articleId: String, lang: AppLanguage, isLangSwitch: Boolean) {
        // The pager's id is captured before launching, so a load that returns after a swipe is
        // not cached under the new page's id.
        val pagerArticleId = _uiState.value.currentArticleId
        viewModelScope.launch {
            val cacheKey = "${articleId}_${lang.code}"
            // A language switch shows isSwitchingLanguage instead, and an already cached article shows
            // no spinner at all.
            if (!isLangSwitch && !_uiState.value.articlesById.containsKey(cacheKey)) {
                _uiState.value = _uiState.value.copy(isLoading = true)
            }
            
            runCatching {
                repository.getArticleDetail(articleId, lang)
            }.onSuccess { detail ->
                val updatedMap = _uiState.value.articlesById.toMutableMap()
                
                // Cache under both the pager's article ID and canonical detail ID
                updatedMap[pagerArticleId + "_" + lang.code] = detail
                // After a language switch the translated detail is also stored under the pager id
                // and the new language, which is the key onPageSettled and switchArticleLanguage
                // look up.
                updatedMap[detail.summary.id + "_" + lang.code] = detail
                
                _uiState.value = _uiState.value.copy(
                    articlesById = updatedMap,
                    isLoading = false,
                    isSwitchingLanguage = false
                )
                
                // Record the article in the reading history
                repository.recordArticleRead(detail.summary.id, detail.summary.title, detail.summary.category)
            }.onFailure {
                // On failure nothing is cached, so the next onPageSettled on that page tries the
                // load again.
                _uiState.value = _uiState.value.copy(isLoading = false, isSwitchingLanguage = false)
            }
        }
    }

    fun voteOnPoll(pollId: Int, optionId: Int) {
        val lang = _uiState.value.currentLanguage
        // The id and language are captured before the vote, so the result goes to the article that
        // was showing when the vote was cast.
        val currentId = _uiState.value.currentArticleId
        viewModelScope.launch {
            runCatching {
                repository.votePoll(pollId, optionId, lang)
            }.onSuccess { updatedPoll ->
                val cacheKey = "${currentId}_${lang.code}"
                val detail = _uiState.value.articlesById[cacheKey]
                // When that key has no cached detail, the updated poll is dropped.
                if (detail != null) {
                    val updatedMap = _uiState.value.articlesById.toMutableMap()
                    updatedMap[cacheKey] = detail.copy(poll = updatedPoll)
                    _uiState.value = _uiState.value.copy(articlesById = updatedMap)
                }
            }
        }
    }

    /**
     * The repository decides whether this adds or removes the bookmark, and the result shows up
     * through isBookmarked and bookmarks.
     */
    fun toggleBookmark(detail: ArticleDetail) {
        viewModelScope.launch {
            repository.toggleBookmark(detail)
        }
    }

    /**
     * This only writes the value to the preferences store and keeps no copy in this view model's
     * state.
     */
    fun updateFontScale(scale: Float) {
        viewModelScope.launch { prefsStore.setFontScale(scale) }
    }

    fun updateLineHeight(multiplier: Float) {
        viewModelScope.launch { prefsStore.setLineHeightMultiplier(multiplier) }
    }

    fun updateSerifFont(useSerif: Boolean) {
        viewModelScope.launch { prefsStore.setUseSerifFont(useSerif) }
    }

    fun updateReadingTheme(theme: ReadingTheme) {
        viewModelScope.launch { prefsStore.setReadingTheme(theme) }
    }

    companion object {
        fun factory(
            articleId: String,
            repository: FlexLankaRepository,
            prefsStore: UserPreferencesDataStore
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create returns an ArticleReaderViewModel whatever
            // modelClass is requested.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ArticleReaderViewModel(articleId, repository, prefsStore) as T
            }
        }
    }
}
