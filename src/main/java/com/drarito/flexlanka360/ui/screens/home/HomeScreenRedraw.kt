package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.drarito.flexlanka360.domain.model.UserPreferences

/** Recomposes the home screen with the arguments it was first drawn with. */
class HomeScreenRedraw(
    val viewModel: HomeViewModel, val preferences: UserPreferences,
    val onArticleClick: (String) -> Unit,
    val onExploreClick: () -> Unit,
    val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        // Each captured value is forwarded unchanged, so a redraw sees the same view model,
        // preferences and callbacks as the first one.
        HomeScreen(viewModel, preferences, onArticleClick, onExploreClick, modifier)
    }
}
