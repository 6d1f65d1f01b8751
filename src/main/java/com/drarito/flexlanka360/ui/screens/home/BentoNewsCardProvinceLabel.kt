/*
 * Shows an article's province as small text, padded 6 dp across and 2 dp up and down, the same
 * padding as the bento category label.
 */
package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.ArticleSummary

/** Province label of a bento news card. */
internal class BentoNewsCardProvinceLabel(
    val article: ArticleSummary
) {
    @Composable
    operator fun invoke() {
        // Unlike the category label, no bold weight is set, so labelSmall's own weight applies,
        // and the color is onSurfaceVariant.
        Text(
            text = article.province,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
