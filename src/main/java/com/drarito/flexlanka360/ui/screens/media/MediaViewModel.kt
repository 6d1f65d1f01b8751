/*
 * Loads video news and photo galleries for the user's preferred language and exposes them as one
 * state flow. A coroutine started at construction watches the preferences and refetches both lists
 * whenever the language changes. selectVideo lets the screen switch the active video at any time.
 * The factory builds the view model from a repository and a preference store.
 */
package com.drarito.flexlanka360.ui.screens.media

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.drarito.flexlanka360.data.local.UserPreferencesDataStore
import com.drarito.flexlanka360.domain.model.VideoNewsItem
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class MediaViewModel(
    private val repository: FlexLankaRepository,
    private val prefsStore: UserPreferencesDataStore
) : ViewModel() {

    /**
     * Only this class writes the state, and the screen reads it through the read-only view below.
     */
    private val _uiState = MutableStateFlow(MediaUiState())
    val uiState: StateFlow<MediaUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Reload videos and galleries whenever the preferred language changes; failures fall back to empty lists.
            prefsStore.preferencesFlow.map { it.language }.distinctUntilChanged().collect { language ->
                _uiState.value = _uiState.value.copy(isLoading = true)
                // Only page 1 is fetched, and the galleries request waits until the videos request
                // finishes.
                val videos = runCatching { repository.getVideoNews(language, 1) }.getOrDefault(emptyList())
                val galleries = runCatching { repository.getPhotoGalleries(language, 1) }.getOrDefault(emptyList())
                // A video chosen earlier survives reloads. The first video is picked only when
                // none is active, and the active video stays null if the list is empty.
                _uiState.value = MediaUiState(
                    videos = videos,
                    galleries = galleries,
                    activeVideo = _uiState.value.activeVideo ?: videos.firstOrNull(),
                    isLoading = false
                )
            }
        }
    }

    fun selectVideo(video: VideoNewsItem) {
        _uiState.value = _uiState.value.copy(activeVideo = video)
    }

    companion object {
        /**
         * The returned factory ignores the requested class and always creates a MediaViewModel.
         */
        fun factory(repository: FlexLankaRepository, prefsStore: UserPreferencesDataStore): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = MediaViewModel(repository, prefsStore) as T
            }
    }
}
