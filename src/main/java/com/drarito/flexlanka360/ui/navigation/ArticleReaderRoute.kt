/*
 * Decodes the article id from a back stack entry, gets the reader view model for that id and
 * renders the reader screen. Back pops the stack, while opening another article pushes a new
 * reader destination with its own view model.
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
import com.drarito.flexlanka360.ui.screens.reader.ArticleReaderScreen
import com.drarito.flexlanka360.ui.screens.reader.ArticleReaderViewModel
import java.net.URLDecoder

@Composable
internal fun ArticleReaderRoute(
    entry: NavBackStackEntry,
    container: AppContainer,
    navController: NavHostController,
    userPrefs: State<UserPreferences>
) {
    // A missing argument bundle or a missing key gives an empty id, not null.
    val encodedId = entry.arguments?.getString("articleId") ?: ""
    // Falls back to the raw id when it is not valid URL encoding
    val articleId = runCatching { URLDecoder.decode(encodedId, "UTF-8") }.getOrDefault(encodedId)
    // One view model per article
    val routeKey = "reader_$articleId"
    // The factory runs only when no instance exists under this key. For example, the id abc%20d
    // decodes to abc d, which gives the key reader_abc d.
    val vm = viewModel<ArticleReaderViewModel>(
        key = routeKey,
        factory = ArticleReaderViewModel.factory(
            articleId = articleId,
            repository = container.repository,
            prefsStore = container.preferencesDataStore
        )
    )
    val preferences = userPrefs.value
    // Keyed on navController, so the callbacks stay the same objects across recompositions.
    val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val onArticleClick: (String) -> Unit = remember(navController) { { id -> navController.navigate(Routes.articleRoute(id)) } }
    ArticleReaderScreen(
        viewModel = vm,
        preferences = preferences,
        onBackClick = onBackClick,
        onArticleClick = onArticleClick
    )
}
