/*
 * Holds the state for a shorts feed: article summaries in the chosen language, a loading flag and
 * the set of bookmarked ids. The language comes from the preferences flow, and each distinct
 * change starts a fresh load, replacing any load still running. Bookmarks are observed from the
 * repository and mapped to ids for quick lookup.
 */
package com.drarito.flexlanka360.ui.screens.shorts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.drarito.flexlanka360.data.local.UserPreferencesDataStore
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ShortsViewModel(
    private val repository: FlexLankaRepository,
    private val prefsStore: UserPreferencesDataStore
) : ViewModel() {

    private val _articles = MutableStateFlow<List<ArticleSummary>>(emptyList())
    val articles: StateFlow<List<ArticleSummary>> = _articles.asStateFlow()

    /**
     * Starts true, so the UI shows loading until the first language arrives from preferences and
     * its load finishes.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Shared only while the UI subscribes, and kept for 5 seconds after the last subscriber
     * leaves; it is empty until the repository first emits.
     */
    val bookmarkedIds: StateFlow<Set<String>> = repository.observeBookmarks()
        .map { list -> list.map { it.id }.toSet() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptySet()
        )

    /**
     * Overwritten by the init collector before each load; toggleBookmark also reads it, so a
     * bookmark is saved with the language currently shown.
     */
    private var currentLang: AppLanguage = AppLanguage.SI
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            prefsStore.preferencesFlow
                .map { it.language }
                .distinctUntilChanged()
                .collect { language ->
                    currentLang = language
                    loadShorts()
                }
        }
    }

    private fun loadShorts() {
        // A newer load cancels the one still running, so an older answer in another language
        // never overwrites the list or clears the loading flag while it runs.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _isLoading.value = true
            // Any failure shows an empty list instead of an error; a cancelled load stops here.
            _articles.value = runCatching {
                // Only the first page, at most 25 items, is fetched.
                repository.getArticles(
                    lang = currentLang,
                    page = 1,
                    limit = 25
                ).items
            }.getOrDefault(emptyList()).also { ensureActive() }
            _isLoading.value = false
        }
    }

    /**
     * Only writes the preference; the init collector sees the new value and reloads, while
     * choosing the current language again causes no reload because of distinctUntilChanged.
     */
    fun selectLanguage(lang: AppLanguage) {
        viewModelScope.launch {
            prefsStore.setLanguage(lang)
        }
    }

    fun toggleBookmark(article: ArticleSummary) {
        viewModelScope.launch {
            repository.toggleBookmarkSummary(article, currentLang)
        }
    }

    companion object {
        /**
         * Builds a ShortsViewModel with the given repository and preferences store for each create
         * call.
         */
        fun factory(repository: FlexLankaRepository, prefsStore: UserPreferencesDataStore) =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return ShortsViewModel(repository, prefsStore) as T
                }
            }
    }
}
