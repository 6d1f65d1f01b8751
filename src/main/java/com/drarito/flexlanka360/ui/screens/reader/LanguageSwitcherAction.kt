/*
 * Puts a language pill in a row-based toolbar; picking a language halts any text-to-speech
 * playback and then asks the reader view model to switch the article's language.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.ui.components.ArticleTtsPlayer
import com.drarito.flexlanka360.ui.components.LanguagePillSwitcher

@Composable
fun RowScope.LanguageSwitcherAction(
    ttsPlayer: ArticleTtsPlayer,
    viewModel: ArticleReaderViewModel,
    state: State<ArticleReaderUiState>
) {
    // Remembered per player and view model, so the pill receives the same lambda instance across
    // recompositions while neither argument changes.
    val onLanguageSelected = remember(ttsPlayer, viewModel) {
        { targetLang: AppLanguage ->
            ttsPlayer.stop() // Stop speech before switching the article language
            viewModel.switchArticleLanguage(targetLang)
        }
    }

    // Reading state.value here recomposes the pill when the language changes.
    LanguagePillSwitcher(
        currentLanguage = state.value.currentLanguage,
        onLanguageSelected = onLanguageSelected,
        modifier = Modifier.padding(end = 10.dp)
    )
}
