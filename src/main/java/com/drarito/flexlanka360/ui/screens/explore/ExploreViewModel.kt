/*
 * Drives the explore screen. It keeps one UI state holding the query, category, province, results
 * and a loading flag, and reloads the first page of up to 25 articles whenever these or the stored
 * language or province change. A stored-preference change fetches at once, as do province and
 * category picks. Query edits wait 320 ms first. Each fetch cancels the one before it, so only
 * results for the latest state are applied. Bookmarked ids come from a separate flow of repository
 * bookmarks.
 */
package com.drarito.flexlanka360.ui.screens.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.drarito.flexlanka360.data.local.UserPreferencesDataStore
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.SriLankaProvince
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ExploreViewModel(
    private val repository: FlexLankaRepository,
    private val prefsStore: UserPreferencesDataStore
) : ViewModel() {

    private val _uiState = MutableStateFlow(ExploreUiState())
    val uiState: StateFlow<ExploreUiState> = _uiState.asStateFlow()

    /**
     * Starts as an empty set until the repository emits, and stays shared for 5 s after the last
     * subscriber leaves.
     */
    val bookmarkedIds: StateFlow<Set<String>> = repository.observeBookmarks()
        .map { it.map(ArticleSummary::id).toSet() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    private var searchJob: Job? = null
    private var fetchJob: Job? = null

    /**
     * Holds SI until the preferences flow first emits, so a search typed before then is made in
     * SI.
     */
    private var currentLang: AppLanguage = AppLanguage.SI

    init {
        viewModelScope.launch {
            prefsStore.preferencesFlow
                .map { it.language to it.selectedProvince }
                .distinctUntilChanged()
                .collect { (lang, prov) ->
                    currentLang = lang
                    _uiState.value = _uiState.value.copy(selectedProvince = prov)
                    fetchArticles()
                }
        }
    }

    /** Update the free-text query, debounced. */
    fun onQueryChange(q: String) {
        _uiState.value = _uiState.value.copy(query = q)
        // Cancelling the pending job restarts the wait. For example, three keystrokes 100 ms apart
        // lead to one fetch, about 320 ms after the last.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(320L)   // simple debounce
            fetchArticles()
        }
    }

    fun selectProvince(province: SriLankaProvince) {
        _uiState.value = _uiState.value.copy(selectedProvince = province)
        // Remember the chosen province.
        viewModelScope.launch { prefsStore.setSelectedProvince(province) }
        fetchArticles()
    }

    fun selectCategory(category: NewsCategory) {
        _uiState.value = _uiState.value.copy(selectedCategory = category)
        fetchArticles()
    }

    fun toggleBookmark(article: ArticleSummary) {
        viewModelScope.launch {
            repository.toggleBookmarkSummary(article, currentLang)
        }
    }

    private fun fetchArticles() {
        // A newer fetch cancels the one still running, so an older answer never overwrites its
        // results or clears isLoading while it runs.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // The snapshot is read after isLoading is set, so the request uses the state as it
            // stood when this job ran.
            val s = _uiState.value
            // runCatching also swallows cancellation and turns it into an empty list. The
            // ensureActive call below then stops a cancelled job before that list is written.
            val result = runCatching {
                repository.getArticles(
                    lang = currentLang,
                    categorySlug = s.selectedCategory.slug,
                    provinceSlug = s.selectedProvince.slug,
                    query = s.query,
                    page = 1,
                    limit = 25
                ).items
            }.getOrDefault(emptyList())
            ensureActive()
            _uiState.value = _uiState.value.copy(results = result, isLoading = false)
        }
    }

    companion object {
        /** Manual factory creating the ViewModel with its dependencies. */
        fun factory(
            repository: FlexLankaRepository,
            prefsStore: UserPreferencesDataStore
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // modelClass is ignored, so an ExploreViewModel is returned whatever class is
                // asked for.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    ExploreViewModel(repository, prefsStore) as T
            }
    }
}
