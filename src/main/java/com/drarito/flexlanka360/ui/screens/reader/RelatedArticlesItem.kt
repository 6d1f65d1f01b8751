/*
 * Draws the related-articles section of an article detail as one lazy-list item: a divider, a bold
 * heading from the localized strings, then one clickable card per related article. Tapping a card
 * passes that article's id to onOpenRelated. RelatedArticleCardContent draws what is inside each
 * card, using the user preferences.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.localization.AppStrings

internal class RelatedArticlesItem(
  private val strings: AppStrings,
  private val detail: ArticleDetail,
  private val onOpenRelated: (String) -> Unit,
  private val userPrefs: UserPreferences
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    with(scope) {
      Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        HorizontalDivider()
        Text(text = strings.relatedContext, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        // An empty relatedArticles list leaves only the divider and the heading.
        for (rel in detail.relatedArticles) {
          // The click lambda is remembered per callback and related article, so it is rebuilt only
          // when either of them changes; it reports rel.id.
          val onClick = remember(onOpenRelated, rel) { { onOpenRelated(rel.id) } }
          Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
            RelatedArticleCardContent(rel, userPrefs)
          }
        }
      }
    }
  }
}
