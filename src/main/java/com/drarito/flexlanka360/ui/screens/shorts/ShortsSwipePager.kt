/*
 * Shows article summaries as a full-screen vertical swipe feed with one card per page, or a
 * centered text when the list is empty. Each page wraps ShortsSwipePagerCard in a padded, rounded
 * Card. It passes the card that page's article and saved state, the shared scope and context, and
 * the caller's callbacks.
 */
package com.drarito.flexlanka360.ui.screens.shorts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.ui.localization.LocalStrings

@Composable
fun ShortsSwipePager(
    articles: List<ArticleSummary>,
    bookmarkedIds: Set<String>,
    dataSaverEnabled: Boolean,
    onOpenArticle: (String) -> Unit,
    onToggleBookmark: (ArticleSummary) -> Unit,
    modifier: Modifier = Modifier,
) {
    val strings = LocalStrings.current
    val context = LocalContext.current
    // One scope is remembered for this composable and shared by every page's card, so work
    // launched there ends when the feed leaves composition.
    val scope = rememberCoroutineScope()

    if (articles.isEmpty()) {
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = strings.latestStories,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        // Returning here keeps the pager and its state out of composition while the list is empty;
        // when articles later arrive, a new pager starts at page 0.
        return
    }

    // The page count is read through a lambda, so the pager follows the current list size.
    val pagerState = rememberPagerState(pageCount = { articles.size })
    VerticalPager(
        state = pagerState,
        modifier = modifier.fillMaxSize(),
    ) { page ->
        val article = articles[page]
        // The saved flag is worked out again each time the page recomposes, so a new bookmarkedIds
        // set is reflected.
        val isSaved = article.id in bookmarkedIds
        Card(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface,
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        ) {
            ShortsSwipePagerCard(
                article = article, dataSaverEnabled = dataSaverEnabled,
                page = page, articles = articles, strings = strings,
                onToggleBookmark = onToggleBookmark, scope = scope,
                context = context, isSaved = isSaved, onOpenArticle = onOpenArticle,
            )
        }
    }
}
