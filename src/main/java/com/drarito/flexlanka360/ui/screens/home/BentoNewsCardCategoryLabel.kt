package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.ArticleSummary

/** Category label of a bento news card. */
internal class BentoNewsCardCategoryLabel(
    val article: ArticleSummary
) {
    @Composable
    operator fun invoke() {
        // onPrimaryContainer text is meant to sit on a primaryContainer background. The explicit bold
        // weight overrides the weight from the labelSmall style.
        Text(
            text = article.category,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
