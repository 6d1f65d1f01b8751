/*
 * Shows the text-to-speech mini player for the active article, or nothing when no article is
 * active; playback speaks the article text in the reader's current language.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.domain.model.BodyBlock
import com.drarito.flexlanka360.ui.components.ArticleTtsPlayer

@Composable
fun AnimatedVisibilityScope.TtsMiniPlayerContent(
    activeDetail: ArticleDetail?,
    ttsPlayer: ArticleTtsPlayer,
    state: State<ArticleReaderUiState>
) {
    if (activeDetail == null) return

    // Title followed by all paragraph blocks, read aloud as one text
    val spokenText = buildString {
        append(activeDetail.summary.title).append(". ")
        // Other block kinds are skipped; for example, title "A" with paragraphs "x" and "y" gives
        // "A. x y ".
        activeDetail.bodyBlocks.filterIsInstance<BodyBlock.Paragraph>().forEach { append(it.text).append(" ") }
    }

    // Keyed on spokenText, so a different article yields new callbacks; the language is read from
    // state at tap time.
    val onPlayPause = remember(ttsPlayer, spokenText, state) {
        { ttsPlayer.togglePlayPause(spokenText, state.value.currentLanguage) }
    }

    val onSpeedChange = remember(ttsPlayer, spokenText, state) {
        { speed: Float ->
            ttsPlayer.setPlaybackSpeed(speed, spokenText, state.value.currentLanguage)
        }
    }

    TtsMiniPlayerBar(ttsPlayer, onPlayPause, onSpeedChange)
}
