/*
 * Renders a hero carousel item's category in upper case as small, black-weight DeepNavy text with
 * 8 dp by 3 dp padding.
 */
package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.ui.theme.DeepNavy
import java.util.Locale

/** Upper-case category label of a hero carousel item. */
internal class HeroCarouselCategoryLabel(
    val article: ArticleSummary
) {
    @Composable
    operator fun invoke() {
        // Locale.ROOT keeps upper-casing independent of the device language; under a Turkish
        // locale, for example, a lowercase i would otherwise become a dotted capital İ.
        // FontWeight.Black overrides the weight from labelSmall.
        Text(
            text = article.category.uppercase(Locale.ROOT),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = DeepNavy,
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
