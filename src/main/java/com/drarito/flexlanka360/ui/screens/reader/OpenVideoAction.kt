/*
 * Opens a video block through an ACTION_VIEW intent, preferring its MP4 URL over a YouTube watch
 * link built from its id, and does nothing when both are null.
 */
package com.drarito.flexlanka360.ui.screens.reader

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.drarito.flexlanka360.domain.model.BodyBlock

internal class OpenVideoAction(private val block: BodyBlock.Video, private val context: Context) {
    operator fun invoke() {
        val target = block.mp4Url ?: block.youtubeId?.let { "https://www.youtube.com/watch?v=$it" }
        target?.let {
            // Any exception from launching, such as no app handling the link, is discarded.
            runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }
    }
}
