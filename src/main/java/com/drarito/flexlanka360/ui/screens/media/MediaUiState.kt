/*
 * Immutable media screen state: loaded videos and galleries, the selected video, and a loading
 * flag that starts true.
 */
package com.drarito.flexlanka360.ui.screens.media

import com.drarito.flexlanka360.domain.model.PhotoGalleryItem
import com.drarito.flexlanka360.domain.model.VideoNewsItem

data class MediaUiState(
    val videos: List<VideoNewsItem> = emptyList(),
    val galleries: List<PhotoGalleryItem> = emptyList(),
    val activeVideo: VideoNewsItem? = null,
    val isLoading: Boolean = true
)
