/*
 * Holds the home screen's state and turns user actions into repository fetches and preference
 * writes. A collector started at construction watches the language and province preferences and
 * reloads the feed on each distinct change. Feed and category loads each run in one tracked job
 * that the next call cancels, and both write into the same MutableStateFlow by copying it. The
 * language, province, feed mode, theme and data saver setters only write to the preferences store;
 * language and province changes return through the collector and trigger the reload. Bookmarked
 * ids come from the repository's bookmark stream.
 */
package com.drarito.flexlanka360.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.drarito.flexlanka360.data.local.UserPreferencesDataStore
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.FeedMode
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.ReadingTheme
import com.drarito.flexlanka360.domain.model.SriLankaProvince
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

class HomeViewModel(
    private val repository: FlexLankaRepository,
    private val prefsStore: UserPreferencesDataStore
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * Reduces bookmarks to ids for membership checks; the upstream stays collected for 5 seconds
     * after the last subscriber leaves and starts as an empty set.
     */
    val bookmarkedIds: StateFlow<Set<String>> = repository.observeBookmarks()
        .map { list -> list.map { it.id }.toSet() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    /**
     * These defaults feed every fetch until the preferences flow first emits, so a refresh or
     * category choice made before then uses SI and ALL.
     */
    private var currentLang: AppLanguage = AppLanguage.SI
    private var currentProvince: SriLankaProvince = SriLankaProvince.ALL
    private var feedJob: Job? = null
    private var categoryJob: Job? = null

    init {
        // Reload the feed whenever the language or province preference changes.
        viewModelScope.launch {
            // Because only the language and province pair is compared, writes to theme, feed mode
            // or data saver emit here but are dropped without a reload.
            prefsStore.preferencesFlow
                .map { it.language to it.selectedProvince }
                .distinctUntilChanged()
                .collect { (lang, province) ->
                    currentLang = lang
                    currentProvince = province
                    loadFeed(forceRefresh = false)
                }
        }
    }

    fun refresh() {
        loadFeed(forceRefresh = true)
    }

    private fun loadFeed(forceRefresh: Boolean) {
        // A newer load cancels the one still running, so an older feed (e.g. in the language
        // before a quick second switch) never replaces the newer one.
        feedJob?.cancel()
        feedJob = viewModelScope.launch {
            // The full loader shows only before any bundle exists; a non-forced reload over
            // existing content shows neither loader nor refresh indicator.
            _uiState.value = _uiState.value.copy(
                isLoading = _uiState.value.homeBundle == null,
                isRefreshing = forceRefresh,
                errorMessage = null
            )

            runCatching {
                val bundle = repository.getHomeFeed(currentLang, currentProvince.slug, forceRefresh)
                // The category selected when the load starts decides the list: ALL reuses the
                // bundle's latest, while any other category fetches page 1 of up to 20 articles
                // for the same language and province. If either fetch throws, the whole load fails
                // and the new bundle is not stored.
                val filtered = _uiState.value.selectedCategory.let { cat ->
                    if (cat == NewsCategory.ALL) bundle.latest
                    else repository.getArticles(currentLang, cat.slug, currentProvince.slug, page = 1, limit = 20).items
                }
                bundle to filtered
            }.onSuccess { (bundle, filtered) ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isRefreshing = false,
                    homeBundle = bundle,
                    categoryFilteredArticles = filtered
                )
            }.onFailure { err ->
                // A cancelled load stops here and leaves the state to the newer one.
                ensureActive()
                // The previous bundle and filtered list are kept, so the older content stays under
                // the error message.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isRefreshing = false,
                    errorMessage = err.message ?: LOAD_ERROR
                )
            }
        }
    }

    fun selectCategory(category: NewsCategory) {
        _uiState.value = _uiState.value.copy(selectedCategory = category)
        // A newer choice cancels the fetch still running for the older one, so its list never
        // replaces the newer one.
        categoryJob?.cancel()
        categoryJob = viewModelScope.launch {
            // ALL reuses the loaded bundle's latest articles, or an empty list if no feed has
            // loaded yet.
            val articles = if (category == NewsCategory.ALL) {
                _uiState.value.homeBundle?.latest.orEmpty()
            } else {
                // A failed fetch (e.g. offline) shows the error with its retry, as a failed feed
                // load does.
                runCatching {
                    repository.getArticles(currentLang, category.slug, currentProvince.slug, page = 1, limit = 20).items
                }.getOrElse { err ->
                    ensureActive()
                    // The selected category has already changed, but the previous filtered list
                    // stays in place.
                    _uiState.value = _uiState.value.copy(errorMessage = err.message ?: LOAD_ERROR)
                    return@launch
                }
            }
            _uiState.value = _uiState.value.copy(categoryFilteredArticles = articles)
        }
    }

    fun selectLanguage(lang: AppLanguage) {
        viewModelScope.launch { prefsStore.setLanguage(lang) }
    }

    fun selectProvince(province: SriLankaProvince) {
        viewModelScope.launch { prefsStore.setSelectedProvince(province) }
    }

    fun toggleFeedMode(currentMode: FeedMode) {
        // Any mode other than STANDARD_BENTO maps back to STANDARD_BENTO.
        val next = if (currentMode == FeedMode.STANDARD_BENTO) FeedMode.SWIPE_60_SEC else FeedMode.STANDARD_BENTO
        viewModelScope.launch { prefsStore.setFeedMode(next) }
    }

    fun cycleTheme(current: ReadingTheme) {
        // Cycles light to dark to sepia and back to light.
        val next = when (current) {
            ReadingTheme.CRISP_LIGHT -> ReadingTheme.OLED_DARK
            ReadingTheme.OLED_DARK -> ReadingTheme.WARM_SEPIA
            ReadingTheme.WARM_SEPIA -> ReadingTheme.CRISP_LIGHT
        }
        viewModelScope.launch { prefsStore.setReadingTheme(next) }
    }

    fun toggleDataSaver(enabled: Boolean) {
        // The argument is the current setting, and its inverse is stored, so passing true writes
        // false.
        viewModelScope.launch { prefsStore.setDataSaver(!enabled) }
    }

    fun toggleBookmark(article: ArticleSummary) {
        viewModelScope.launch {
            // The summary is stored together with the language currently in use.
            repository.toggleBookmarkSummary(article, currentLang)
        }
    }

    companion object {
        // Shown when a failed feed or category load gives no message of its own.
        private const val LOAD_ERROR = "Unable to load news feed"

        fun factory(
            repository: FlexLankaRepository,
            prefsStore: UserPreferencesDataStore
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Returns a HomeViewModel for whatever class is requested, so the cast is
                // unchecked.
                return HomeViewModel(repository, prefsStore) as T
            }
        }
    }
}
