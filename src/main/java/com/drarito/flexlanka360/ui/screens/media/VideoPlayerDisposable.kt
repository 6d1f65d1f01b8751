/*
 * When the effect leaves composition, it reports playback as inactive and then releases the
 * player.
 */
package com.drarito.flexlanka360.ui.screens.media

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class VideoPlayerDisposable(
    private val onVideoPlaybackActiveChanged: (Boolean) -> Unit,
    private val exoPlayer: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        onVideoPlaybackActiveChanged(false)
        exoPlayer.release()
    }
}
