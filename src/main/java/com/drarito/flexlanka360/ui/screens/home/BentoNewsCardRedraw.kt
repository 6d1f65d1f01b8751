package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.drarito.flexlanka360.domain.model.ArticleSummary

/** Recomposes a bento news card with the arguments it was first drawn with. */
class BentoNewsCardRedraw(
    val summary: ArticleSummary,
    val isBookmarked: Boolean,
    val isSelected: Boolean,
    val onOpen: () -> Unit,
    val onBookmark: () -> Unit,
    val onShare: () -> Unit,
    val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed by position, and onOpen, onBookmark and onShare share one type, so
        // reordering them still compiles but wires the wrong handlers.
        BentoNewsCard(summary, isBookmarked, isSelected, onOpen, onBookmark, onShare, modifier)
    }
}
