/*
 * Builds, rather than draws, the body of the article's TL;DR card as a composable lambda that runs
 * in a column scope. The header row shows a title and an arrow that follows the expand flag, and
 * the bullet content appears with animation only while that flag is true. The flag is only read
 * here and is toggled by whoever owns the state, and reading it inside the lambda makes the card
 * recompose when it changes.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.ui.localization.AppStrings
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/**
 * Content of the TL;DR card: a header with the expand state, and the bullets of
 * [ArticleAiTldrContent] while expanded.
 */
internal fun ArticleDetailTldrContent(
    strings: AppStrings,
    tldrExpanded: MutableState<Boolean>,
    detail: ArticleDetail
): @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Rounded.AutoAwesome, contentDescription = null, tint = ElectricCyan)
            Text(
                strings.aiTldrTitle,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            // The arrow points up while expanded and down while collapsed, matching the next tap's
            // effect.
            Icon(
                if (tldrExpanded.value) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore,
                contentDescription = null
            )
        }
        // Keyed on the detail, the bullet lambda is built once per article, even while collapsed,
        // so toggling does not rebuild it.
        val bullets = remember(detail) { ArticleAiTldrContent(detail) }
        AnimatedVisibility(visible = tldrExpanded.value) { bullets(this) }
    }
}
