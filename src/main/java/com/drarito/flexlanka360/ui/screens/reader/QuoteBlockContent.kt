/*
 * Draws a quote body block as a row with a fixed cyan accent bar on the left and a column on the
 * right. The column stacks a quote icon, the quote text in italics, and an attribution line that
 * appears only when an author is given.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FormatQuote
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.domain.model.BodyBlock
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/**
 * Font size and line height arrive already scaled, so any scaling happens in the caller. Only the
 * quote text uses them, and the author line keeps the plain labelMedium style.
 */
internal class QuoteBlockContent(
    private val block: BodyBlock.Quote,
    private val scaledFontSize: TextUnit,
    private val scaledLineHeight: TextUnit
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The bar is a fixed 4 by 56 dp and the row aligns to the top. A quote taller than 56
            // dp therefore has the bar beside only its first lines.
            Box(
                modifier =
                    Modifier
                        .width(4.dp)
                        .height(56.dp)
                        .background(ElectricCyan, RoundedCornerShape(4.dp))
            )
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it.
                Icon(
                    imageVector = Icons.Rounded.FormatQuote,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ElectricCyan
                )
                // copy keeps bodyLarge's other attributes and overrides only size, italics and
                // line height.
                Text(
                    text = block.text,
                    style =
                        MaterialTheme.typography.bodyLarge.copy(
                            fontSize = scaledFontSize,
                            fontStyle = FontStyle.Italic,
                            lineHeight = scaledLineHeight
                        )
                )
                // Null, empty and whitespace-only authors are all skipped, so no lone dash
                // appears; for example, an author of "  " produces no attribution line.
                if (!block.author.isNullOrBlank()) {
                    // The em dash prefix is added here, and the author string is shown as stored.
                    Text(
                        text = "— ${block.author}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }
    }
}
