/*
 * Shows the shorts tab: a top bar with a localized title and language pills, and below it either a
 * loading spinner or the swipeable shorts pager. Articles, loading state and bookmarked ids come
 * from three ViewModel flows. Language changes and bookmark toggles go back to the ViewModel
 * through method references, while the current language and data-saver flag come from the
 * passed-in preferences.
 */
package com.drarito.flexlanka360.ui.screens.shorts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.components.LanguagePillSwitcher
import com.drarito.flexlanka360.ui.localization.LocalStrings
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/** Shorts tab root — TopAppBar (title + language pills) + the shorts pager. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShortsTabScreen(
    viewModel: ShortsViewModel,
    userPrefs: UserPreferences,
    onOpenArticle: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED, and each new emission recomposes
    // this screen.
    val articles by viewModel.articles.collectAsStateWithLifecycle()
    val isLoading by viewModel.isLoading.collectAsStateWithLifecycle()
    val bookmarkedIds by viewModel.bookmarkedIds.collectAsStateWithLifecycle()
    val strings = LocalStrings.current

    Column(modifier = modifier.fillMaxSize()) {
        // The highlighted pill follows userPrefs.language rather than ViewModel state, so it
        // changes only when the caller passes new preferences.
        TopAppBar(
            title = {
                Text(
                    "${strings.navShorts} · 60s",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Black,
                )
            },
            actions = {
                LanguagePillSwitcher(
                    currentLanguage = userPrefs.language,
                    onLanguageSelected = viewModel::selectLanguage,
                    modifier = Modifier.padding(end = 12.dp),
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.background,
            ),
        )

        // The spinner shows only on a load with nothing cached; a reload with articles already
        // present keeps the pager visible, and an empty list that is not loading goes to the
        // pager.
        if (isLoading && articles.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = ElectricCyan)
            }
        } else {
            // The weight(1f) modifier makes the pager take all the height left under the top bar.
            ShortsSwipePager(
                articles = articles,
                bookmarkedIds = bookmarkedIds,
                dataSaverEnabled = userPrefs.dataSaverEnabled,
                onOpenArticle = onOpenArticle,
                onToggleBookmark = viewModel::toggleBookmark,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            )
        }
    }
}
