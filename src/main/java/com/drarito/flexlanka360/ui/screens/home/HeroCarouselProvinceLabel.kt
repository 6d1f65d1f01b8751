/*
 * Shows a hero carousel item's province as small white text padded 8 dp by 3 dp, the same padding
 * as the hero category label.
 */
package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.ArticleSummary

/** Province label of a hero carousel item. */
internal class HeroCarouselProvinceLabel(
    val article: ArticleSummary
) {
    @Composable
    operator fun invoke() {
        // The color is a fixed white rather than a theme color, so it does not change between
        // light and dark themes. No weight is set, so labelSmall's own weight applies.
        Text(
            text = article.province,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
