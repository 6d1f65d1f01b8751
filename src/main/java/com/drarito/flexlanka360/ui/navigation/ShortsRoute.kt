/*
 * Connects the Shorts destination to ShortsTabScreen. It gets a ShortsViewModel built from the
 * container's repository and preferences store, reads the current preferences, and passes a
 * remembered callback that opens an article by id under the screen's onOpenArticle parameter.
 */
package com.drarito.flexlanka360.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.screens.shorts.ShortsTabScreen
import com.drarito.flexlanka360.ui.screens.shorts.ShortsViewModel

@Composable
internal fun ShortsRoute(
    container: AppContainer,
    navController: NavHostController,
    userPrefs: State<UserPreferences>,
    @Suppress("UNUSED_PARAMETER") parentEntry: NavBackStackEntry
) {
    // The factory is consulted only when the owner has no ShortsViewModel yet, so the instance
    // outlives recompositions.
    val viewModel: ShortsViewModel = viewModel(
        factory = ShortsViewModel.factory(container.repository, container.preferencesDataStore)
    )
    // Reading value subscribes this route to preference changes, so the screen recomposes with
    // each new value.
    val preferences = userPrefs.value
    val onArticleClick = remember(navController) {
        { id: String -> navController.navigate(Routes.articleRoute(id)) }
    }
    ShortsTabScreen(
        viewModel = viewModel,
        userPrefs = preferences,
        onOpenArticle = onArticleClick
    )
}
