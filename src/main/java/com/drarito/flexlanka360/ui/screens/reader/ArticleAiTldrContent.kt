/*
 * Renders the article's AI summary as a column of at most three bulleted lines. The class holds
 * the article detail and is called like a function inside an animated visibility scope. Each line
 * is a bold cyan bullet glyph beside body text, with rows spaced 8 dp apart.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/**
 * AI TLDR block showing up to three bullet points.
 */
internal class ArticleAiTldrContent(private val detail: ArticleDetail) {
    /**
     * Declared as the invoke operator, so an instance is called directly, for example
     * ArticleAiTldrContent(detail)(this) from inside an AnimatedVisibility block.
     */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        with(scope) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.padding(top = 10.dp)
            ) {
                // take(3) caps the list at three rows. A shorter list shows every item, and an
                // empty list leaves an empty column that still adds its 10 dp top padding.
                detail.aiTldr.take(3).forEach { bullet ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // The row's top alignment keeps this glyph level with the first line when
                        // a long bullet wraps.
                        Text("•", color = ElectricCyan, fontWeight = FontWeight.Black)
                        Text(
                            text = bullet,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }
        }
    }
}
