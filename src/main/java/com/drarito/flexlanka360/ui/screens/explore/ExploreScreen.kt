/*
 * Lays out the Explore tab as one LazyColumn fed by ExploreViewModel: a search field, a row of
 * province chips, the category section, then a spinner or the result cards. Typing and chip taps
 * go back to the view model, which produces the new uiState and results. Result rows are keyed by
 * article id through ExploreItemKeyLookup. Each card receives open, bookmark and share callbacks
 * that are remembered per article. ExploreResultCard draws each result as a thumbnail, a title, a
 * category and province line, and two action buttons.
 */
package com.drarito.flexlanka360.ui.screens.explore

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.BookmarkBorder
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.SriLankaProvince
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.components.ShimmerAsyncImage
import com.drarito.flexlanka360.ui.localization.LocalStrings
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/** Explore tab: search field, province and category chips, then the matching stories. */
@Composable
fun ExploreScreen(
    viewModel: ExploreViewModel,
    userPrefs: UserPreferences,
    onArticleClick: (String) -> Unit,
) {
    // Kept as a State object rather than unwrapped, because ExploreCategoriesContent takes the
    // State itself.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    val bookmarkedIds by viewModel.bookmarkedIds.collectAsStateWithLifecycle()
    val strings = LocalStrings.current
    val context = LocalContext.current
    // Shares still building when the tab leaves composition are abandoned.
    val scope = rememberCoroutineScope()
    // Read once per composition, so the count, key and contentType lambdas below all see the same
    // list.
    val results = state.value.results

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            // Every keystroke is sent to onQueryChange. The field shows whatever query the view
            // model holds.
            OutlinedTextField(
                value = state.value.query,
                onValueChange = viewModel::onQueryChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                placeholder = { Text(strings.searchHint) },
                leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
            )
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    strings.provincesTitle,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // One chip per SriLankaProvince entry. A chip shows as selected when it equals
                    // the state's selectedProvince.
                    SriLankaProvince.entries.forEach { province ->
                        FilterChip(
                            selected = state.value.selectedProvince == province,
                            onClick = { viewModel.selectProvince(province) },
                            label = { Text(province.localizedName(userPrefs.language)) },
                        )
                    }
                }
            }
        }
        // The category section gets the same state and preferences, so its chips follow the same
        // uiState as the province row.
        item { ExploreCategoriesContent(strings, viewModel, state, userPrefs) }
        // While loading, all results are hidden and a single centred spinner item takes their
        // place.
        if (state.value.isLoading) {
            item {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = ElectricCyan)
                }
            }
        } else {
            // Keys come from article ids. LazyColumn requires keys to be unique, so duplicate ids
            // in results would throw.
            items(
                count = results.size,
                key = ExploreItemKeyLookup({ (it as ArticleSummary).id }, results),
                contentType = { ExploreItemContentType(results[it]) },
            ) { index ->
                val article = results[index]
                // Callbacks are remembered with their inputs as keys, so a card keeps the same
                // lambda instances across recompositions until the article or the handler changes.
                ExploreResultCard(
                    article = article,
                    isBookmarked = article.id in bookmarkedIds,
                    dataSaver = userPrefs.dataSaverEnabled,
                    onOpen = remember(onArticleClick, article) { ArticleOpenAction(onArticleClick, article) },
                    onBookmark = remember(viewModel, article) { ArticleBookmarkAction(viewModel, article) },
                    onShare = remember(scope, context, article) { ArticleShareAction(scope, context, article) },
                )
            }
        }
    }
}

@Composable
private fun ExploreResultCard(
    article: ArticleSummary,
    isBookmarked: Boolean,
    dataSaver: Boolean,
    onOpen: () -> Unit,
    onBookmark: () -> Unit,
    onShare: () -> Unit,
) {
    val strings = LocalStrings.current
    // The whole card is clickable and opens the article. The icon buttons inside handle their own
    // taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(onClick = onOpen),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 72 dp rounded thumbnail. With data saver on, only the plain placeholder is drawn.
            ShimmerAsyncImage(
                model = article.thumbnailUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(12.dp)),
                isDataSaver = dataSaver,
            )
            // weight(1f) gives the text all width left between the thumbnail and the action
            // column, so long titles wrap or get an ellipsis instead of pushing the icons out.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    article.title,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                )
                // Category and province are shown as the raw article strings, unlike the localized
                // chip labels above.
                Text(
                    "${article.category} · ${article.province}",
                    color = ElectricCyan,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Column {
                // The icon and its content description both follow isBookmarked, so screen readers
                // hear the saved or unsaved state.
                IconButton(onClick = onBookmark) {
                    Icon(
                        if (isBookmarked) Icons.Rounded.Bookmark else Icons.Rounded.BookmarkBorder,
                        contentDescription = if (isBookmarked) strings.savedArticle else strings.saveArticle,
                    )
                }
                IconButton(onClick = onShare) {
                    Icon(Icons.Rounded.Share, contentDescription = strings.shareAsCard)
                }
            }
        }
    }
}
