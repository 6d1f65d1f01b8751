/*
 * Builds the media tab from a view model's UI state: a tab row switches between a video list and a
 * photo gallery list, while the chosen video plays in a Media3 player placed above both. Selecting
 * a list row reports the video to the view model, whose new active video rebuilds the player.
 * Opening a gallery card stores it in local state, which shows a full-screen dialog of its images
 * until closed. The player reports whether playback is active through a callback, and
 * picture-in-picture hides everything except the player and its controls.
 */
package com.drarito.flexlanka360.ui.screens.media

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.drarito.flexlanka360.domain.model.PhotoGalleryItem
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.domain.model.VideoNewsItem
import com.drarito.flexlanka360.ui.components.ShimmerAsyncImage
import com.drarito.flexlanka360.ui.localization.LocalStrings
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/**
 * Media tab: the active video in a Media3 player above the video list, and the photo galleries.
 * In picture-in-picture only the player is shown.
 */
@Composable
fun MediaScreen(
    viewModel: MediaViewModel,
    preferences: UserPreferences,
    isInPictureInPicture: Boolean,
    onVideoPlaybackActiveChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val strings = LocalStrings.current
    // Saved across configuration changes, so the chosen tab survives rotation; 0 is videos and 1
    // is galleries.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    // Plain remember, so an open gallery is not restored after the activity is recreated.
    var openGallery by remember { mutableStateOf<PhotoGalleryItem?>(null) }

    // The player keeps its place in the composition when picture-in-picture hides the rest, so
    // playback goes on in the small window.
    Column(modifier = modifier.fillMaxSize()) {
        if (!isInPictureInPicture) {
            TabRow(selectedTabIndex = selectedTab) {
                Tab(selected = selectedTab == 0, onClick = { selectedTab = 0 }, text = { Text(strings.videoNews) })
                Tab(selected = selectedTab == 1, onClick = { selectedTab = 1 }, text = { Text(strings.photoGalleries) })
            }
        }
        // In picture-in-picture the player shows even when the gallery tab is selected, e.g. tab 1
        // plus PiP still draws the video; with no active video nothing is drawn here.
        if (selectedTab == 0 || isInPictureInPicture) {
            uiState.activeVideo?.let { video ->
                ActiveVideoPlayer(video, isInPictureInPicture, onVideoPlaybackActiveChanged)
            }
        }
        if (!isInPictureInPicture) {
            // The loading spinner replaces whichever list is selected, but an active video above
            // it keeps playing.
            if (uiState.isLoading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = ElectricCyan)
                }
            } else if (selectedTab == 0) {
                // Selecting a row goes to the view model; the player only changes once its UI
                // state carries the new active video.
                VideoList(uiState.videos, uiState.activeVideo, preferences, viewModel::selectVideo)
            } else {
                GalleryList(uiState.galleries, preferences) { openGallery = it }
            }
        }
    }

    // Drawn outside the column as a dialog window; the close button and dismissal both clear the
    // state and remove it.
    openGallery?.let { gallery ->
        GalleryImagesDialog(gallery, preferences) { openGallery = null }
    }
}

@Composable
private fun ActiveVideoPlayer(
    video: VideoNewsItem,
    isInPictureInPicture: Boolean,
    onVideoPlaybackActiveChanged: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // One player per video: picking another video releases this one and builds the next.
    val exoPlayer = remember(video.videoUrl) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(video.videoUrl))
            prepare()
            playWhenReady = true
        }
    }
    DisposableEffect(exoPlayer) {
        // Playback counts as active while it is meant to play and has neither failed nor ended,
        // buffering included.
        exoPlayer.addListener(object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                // onEvents fires once per batch of changes, so the callback may repeat a value;
                // e.g. playing while buffering gives true, pausing gives false, reaching the end
                // gives false.
                onVideoPlaybackActiveChanged(
                    player.playWhenReady && player.playbackState != Player.STATE_IDLE && player.playbackState != Player.STATE_ENDED
                )
            }
        })
        // The last expression must be a DisposableEffectResult, which runs when the player key
        // changes or this leaves the composition.
        VideoPlayerDisposable(onVideoPlaybackActiveChanged, exoPlayer)
    }
    Column {
        // The factory runs once per view; update runs again on recomposition, so entering
        // picture-in-picture hides the controls on the existing view.
        AndroidView(
            factory = { PlayerView(it) },
            update = { view ->
                view.player = exoPlayer
                view.useController = !isInPictureInPicture
            },
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(Color.Black),
        )
        if (!isInPictureInPicture) {
            Text(
                video.title,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
private fun VideoList(
    videos: List<VideoNewsItem>,
    activeVideo: VideoNewsItem?,
    preferences: UserPreferences,
    onSelect: (VideoNewsItem) -> Unit,
) {
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Index-based items with a key per item keep the highlighted row and scroll position tied
        // to the video, not its position, when the list changes.
        items(
            count = videos.size,
            key = ItemKeyLookup({ it.id }, videos),
            contentType = { index -> NullContentType(videos[index]) },
        ) { index ->
            val video = videos[index]
            // With no active video the comparison is against null, so no row is highlighted.
            val selected = video.id == activeVideo?.id
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (selected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent)
                    .clickable { onSelect(video) }
                    .padding(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ShimmerAsyncImage(
                    video.thumbnailUrl,
                    video.title,
                    Modifier
                        .size(width = 120.dp, height = 68.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    preferences.dataSaverEnabled,
                )
                // Category is upper-cased with Kotlin's locale-independent rules before display.
                Column(modifier = Modifier.padding(start = 10.dp)) {
                    Text(video.category.uppercase(), style = MaterialTheme.typography.labelSmall, color = ElectricCyan, fontWeight = FontWeight.Bold)
                    Text(video.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, maxLines = 2)
                    Text(video.duration, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

@Composable
private fun GalleryList(
    galleries: List<PhotoGalleryItem>,
    preferences: UserPreferences,
    onOpen: (PhotoGalleryItem) -> Unit,
) {
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Same keyed pattern as the video list; every gallery card shares the null content type.
        items(
            count = galleries.size,
            key = ItemKeyLookup({ it.id }, galleries),
            contentType = { index -> NullContentType(galleries[index]) },
        ) { index ->
            val gallery = galleries[index]
            Card(onClick = { onOpen(gallery) }, modifier = Modifier.fillMaxWidth()) {
                MediaCardContent(gallery, preferences)
            }
        }
    }
}

/** Image count on the gallery cover. */
@Composable
internal fun MediaCoverBadge(item: PhotoGalleryItem) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.PhotoLibrary, contentDescription = null, tint = Color.White, modifier = Modifier.size(14.dp))
        // Shows the raw image count, so an empty gallery shows 0.
        Text(
            "${item.images.size}",
            modifier = Modifier.padding(start = 4.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun GalleryImagesDialog(
    gallery: PhotoGalleryItem,
    preferences: UserPreferences,
    onClose: () -> Unit,
) {
    // Turning off the platform default width lets the surface fill the whole screen instead of a
    // centered dialog.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            Column {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onClose) {
                        Icon(Icons.Filled.Close, contentDescription = "Close")
                    }
                    Text(gallery.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                }
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // No key is given, so image rows are identified by position within this
                    // gallery.
                    items(gallery.images) { image ->
                        ShimmerAsyncImage(
                            image.url,
                            image.caption,
                            Modifier
                                .fillMaxWidth()
                                .aspectRatio(4f / 3f)
                                .clip(RoundedCornerShape(10.dp)),
                            preferences.dataSaverEnabled,
                        )
                        Text(image.caption, modifier = Modifier.padding(top = 6.dp), style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}
