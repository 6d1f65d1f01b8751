/*
 * Backs the saved and profile screen by exposing bookmarks and the reading streak as state flows
 * and sending settings changes to storage. Both repository flows are shared in viewModelScope and
 * stop five seconds after their last collector leaves, so a collector that returns within that
 * window reuses the running upstream. Each update method launches a coroutine and returns at once,
 * so its write finishes asynchronously. Notification changes are written locally first and then
 * mirrored remotely if a user is signed in.
 */
package com.drarito.flexlanka360.ui.screens.saved

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.drarito.flexlanka360.FirebaseAuthManager
import com.drarito.flexlanka360.FirestoreManager
import com.drarito.flexlanka360.data.local.UserPreferencesDataStore
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.NotificationPreferences
import com.drarito.flexlanka360.domain.model.ReadingStreak
import com.drarito.flexlanka360.domain.model.ReadingTheme
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Bookmarks, reading streak, and settings (theme, language, notifications).
 */
class SavedProfileViewModel(
    private val repository: FlexLankaRepository,
    private val prefsStore: UserPreferencesDataStore,
) : ViewModel() {

    /**
     * Collectors see an empty list until the repository first emits, so an empty value can mean
     * "not loaded yet" as well as "no bookmarks".
     */
    val bookmarks: StateFlow<List<ArticleSummary>> =
        repository.observeBookmarks()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * A zero streak and zero reads are shown only until the first emission; they are not read from
     * storage.
     */
    val streak: StateFlow<ReadingStreak> =
        repository.observeReadingStreak()
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                ReadingStreak(currentStreakDays = 0, totalArticlesRead = 0),
            )

    fun toggleBookmark(article: ArticleSummary, lang: AppLanguage) {
        viewModelScope.launch {
            // The repository decides whether to add or remove the bookmark; two quick taps launch
            // two separate coroutines whose order is not coordinated here.
            repository.toggleBookmarkSummary(article, lang)
        }
    }

    fun updateLanguage(lang: AppLanguage) {
        // This method only writes the preference and changes no state held by this ViewModel.
        viewModelScope.launch { prefsStore.setLanguage(lang) }
    }

    fun updateTheme(theme: ReadingTheme) {
        viewModelScope.launch { prefsStore.setReadingTheme(theme) }
    }

    fun updateDynamicColor(enabled: Boolean) {
        viewModelScope.launch { prefsStore.setUseDynamicColor(enabled) }
    }

    fun updateDataSaver(enabled: Boolean) {
        viewModelScope.launch { prefsStore.setDataSaver(enabled) }
    }

    fun updateNotifications(prefs: NotificationPreferences) {
        viewModelScope.launch {
            // The remote mirror starts only after the local write returns; with no signed-in user
            // the coroutine ends after the local write.
            prefsStore.updateNotifications(prefs)
            // Mirror the toggles to the signed-in user's remote preferences.
            FirebaseAuthManager.getCurrentUser()?.uid?.let { uid ->
                FirestoreManager.savePreferences(
                    uid,
                    mapOf(
                        "notif_breaking" to prefs.breaking,
                        "notif_sri_lanka" to prefs.sriLanka,
                        "notif_politics" to prefs.politics,
                        "notif_cricket" to prefs.cricket,
                        "notif_weather" to prefs.weather,
                        "quiet_hours_enabled" to prefs.quietHoursEnabled,
                    ),
                )
            }
        }
    }

    companion object {
        /**
         * The returned factory ignores the requested class and builds a SavedProfileViewModel over
         * the given dependencies.
         */
        fun factory(
            repository: FlexLankaRepository,
            prefsStore: UserPreferencesDataStore,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // A request for another ViewModel class is not rejected here; the mismatch appears as
            // a ClassCastException where the result is used.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SavedProfileViewModel(repository, prefsStore) as T
        }
    }
}
