/*
 * Lays out one shorts page: a picture on the top 40 percent and text with actions on the rest. The
 * caller provides the article, its position in the list, the saved flag, the scope and the
 * context. The card holds no state: bookmarking, sharing and opening the full story all go out
 * through the callbacks or ArticleShareAction. So the saved icon changes only when the caller
 * passes a new isSaved.
 */
package com.drarito.flexlanka360.ui.screens.shorts

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.ui.components.ShimmerAsyncImage
import com.drarito.flexlanka360.ui.localization.AppStrings
import com.drarito.flexlanka360.ui.screens.explore.ArticleShareAction
import com.drarito.flexlanka360.ui.theme.ElectricCyan
import kotlinx.coroutines.CoroutineScope

/** One page of the 60-second pager: picture, category, title, 60-word summary and the actions. */
@Composable
fun ShortsSwipePagerCard(
    article: ArticleSummary,
    dataSaverEnabled: Boolean,
    page: Int,
    articles: List<ArticleSummary>,
    strings: AppStrings,
    onToggleBookmark: (ArticleSummary) -> Unit,
    scope: CoroutineScope,
    context: Context,
    isSaved: Boolean,
    onOpenArticle: (String) -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        // The image takes 0.4 of the page height and the text column takes 0.6, whatever the
        // picture's own size.
        ShimmerAsyncImage(
            model = article.thumbnailUrl,
            contentDescription = article.title,
            modifier = Modifier.fillMaxWidth().weight(0.4f),
            isDataSaver = dataSaverEnabled,
        )
        Column(
            modifier = Modifier.fillMaxWidth().weight(0.6f).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Position counts from one, so page 0 of a 12-article list reads "1/12".
            Text(
                text = "${article.category.uppercase()} · ${page + 1}/${articles.size}",
                color = ElectricCyan,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium,
            )
            Text(
                text = article.title,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
            // A blank 60-word summary falls back to the short summary. weight(1f) gives the text
            // whatever height the title and buttons leave, and the end is cut with an ellipsis.
            Text(
                text = article.shortSummary60Words.ifBlank { article.summaryShort },
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // minRead is a format pattern, filled with the read time and formatted in the
                // device's default locale.
                Text(
                    text = String.format(strings.minRead, article.readTimeMins),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.weight(1f))
                // The tap only reports the article; the icon and tint come from isSaved as passed
                // in.
                IconButton(onClick = { onToggleBookmark(article) }) {
                    Icon(
                        imageVector = if (isSaved) Icons.Rounded.Bookmark else Icons.Outlined.BookmarkBorder,
                        contentDescription = if (isSaved) strings.savedArticle else strings.saveArticle,
                        tint = if (isSaved) ElectricCyan else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // The ArticleShareAction object is itself the click handler, created on each
                // recomposition with the card's scope and context.
                IconButton(onClick = ArticleShareAction(scope, context, article)) {
                    Icon(Icons.Rounded.Share, contentDescription = strings.shareAsCard)
                }
            }
            // Opens the full story by id only; the summary object is not passed on.
            Button(onClick = { onOpenArticle(article.id) }, modifier = Modifier.fillMaxWidth()) {
                Text(strings.readFullStory)
            }
        }
    }
}
