/*
 * Renders the TL;DR entry of a lazy list as a full-width card, and a tap anywhere on the card
 * flips a caller-owned expanded flag. The card body is built by ArticleDetailTldrContent, which
 * receives that same flag, so the body and the toggle share one state object.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.ui.localization.AppStrings

/**
 * Shows a tinted, rounded card holding the article's AI TL;DR, which can be expanded or collapsed.
 */
internal class ArticleDetailTldrItem(
    private val tldrExpanded: MutableState<Boolean>,
    private val strings: AppStrings,
    private val detail: ArticleDetail
) {
    /**
     * Declared as an extension on LazyItemScope, so it is invoked from inside a lazy list item
     * block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // The container colour is the theme's primaryContainer drawn at 65% opacity.
        Card(
            modifier =
                Modifier
                    .fillMaxWidth().clickable { tldrExpanded.value = !tldrExpanded.value },
            shape = RoundedCornerShape(16.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor =
                        MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.65f)
                ),
            content = ArticleDetailTldrContent(strings = strings, tldrExpanded = tldrExpanded, detail = detail)
        )
    }
}
