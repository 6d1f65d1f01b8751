/*
 * Shows a vertical pager over a queue of article ids, with a top bar of actions above it and a
 * listen bar below. ArticleReaderScreen reads the view model's ui state and bookmarks. Each page
 * looks up its article in articlesById under the key "<queue id>_<current language code>".
 * ArticlePage lays one article out as a lazy list whose body text size, spacing and font come from
 * UserPreferences. ReaderTypographyPanel writes those preferences back through the view model, so
 * the panel and the pages change together. The screen owns one ArticleTtsPlayer and shares it with
 * the language switcher and the listen bar.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.BookmarkBorder
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.TextFields
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.domain.model.BodyBlock
import com.drarito.flexlanka360.domain.model.ReadingTheme
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.components.ArticleTtsPlayer
import com.drarito.flexlanka360.ui.components.ShimmerAsyncImage
import com.drarito.flexlanka360.ui.localization.LocalStrings
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/**
 * Reader: a vertical pager over the view model's article queue, under a top bar with back,
 * language, bookmark, share and typography controls, above the listen bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleReaderScreen(
    viewModel: ArticleReaderViewModel,
    preferences: UserPreferences,
    onBackClick: () -> Unit,
    onArticleClick: (String) -> Unit,
) {
    // Kept as a State rather than delegated, because LanguageSwitcherAction and
    // TtsMiniPlayerContent receive the State itself and read it on their own.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    // Collected so that the bar follows each toggle.
    val bookmarks by viewModel.bookmarks.collectAsStateWithLifecycle()
    val strings = LocalStrings.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One player per time the screen is in composition; the DisposableEffect key never changes, so
    // release runs only when the screen leaves composition.
    val ttsPlayer = remember { ArticleTtsPlayer(context) }
    DisposableEffect(ttsPlayer) { onDispose { ttsPlayer.release() } }
    var showTypography by remember { mutableStateOf(false) }

    val ui = state.value
    // The article for the current id in the current language, for example id "a1" with language
    // code "si" gives key "a1_si". It stays null until that language's copy is in the map, which
    // makes the bookmark and share taps do nothing and hides the listen bar.
    val activeDetail = ui.articlesById["${ui.currentArticleId}_${ui.currentLanguage.code}"]
    // Recomputed when the bookmarks set or the current id changes, so a toggle that updates the
    // flow also flips the icon.
    val isBookmarked = remember(bookmarks, ui.currentArticleId) { viewModel.isArticleBookmarked(ui.currentArticleId) }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = {},
            navigationIcon = {
                IconButton(onClick = onBackClick) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                LanguageSwitcherAction(ttsPlayer, viewModel, state)
                IconButton(onClick = { activeDetail?.let(viewModel::toggleBookmark) }) {
                    Icon(
                        if (isBookmarked) Icons.Rounded.Bookmark else Icons.Rounded.BookmarkBorder,
                        contentDescription = if (isBookmarked) strings.savedArticle else strings.saveArticle,
                    )
                }
                IconButton(onClick = {
                    activeDetail?.let { scope.launch { shareArticleQuoteCard(context, it) } }
                }) {
                    Icon(Icons.Rounded.Share, contentDescription = strings.shareAsCard)
                }
                IconButton(onClick = { showTypography = !showTypography }) {
                    Icon(Icons.Rounded.TextFields, contentDescription = strings.typographyControls)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.background,
            ),
        )
        // The panel's visibility is local state, so it closes again when the screen leaves
        // composition.
        AnimatedVisibility(visible = showTypography) {
            ReaderTypographyPanel(preferences, viewModel)
        }
        // Shown while a language switch is in flight; pages whose article is missing in the new
        // language fall back to the spinner box below.
        if (ui.isSwitchingLanguage) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = ElectricCyan)
        }

        val queue = ui.articleQueueIds
        // The page count is the queue's size, read through a lambda, so pages appear as ids are
        // added to the queue.
        val pagerState = rememberPagerState(pageCount = { queue.size })
        // The LaunchedEffect below is keyed only on pagerState and never restarts, so it reads the
        // queue through this updated state. Without it, a page settled after the queue grew would
        // be looked up in the list captured at launch, and getOrNull would drop it.
        val currentQueue by rememberUpdatedState(queue)
        // The view model loads the first page itself, in the stored language; only the pages the
        // user settles on afterwards are handed on.
        LaunchedEffect(pagerState) {
            // getOrNull skips a settled page whose index is past the end of the queue, for example
            // after the queue shrinks.
            snapshotFlow { pagerState.settledPage }.drop(1).collect { page ->
                currentQueue.getOrNull(page)?.let(viewModel::onPageSettled)
            }
        }
        VerticalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            key = ItemsKeyAt({ it }, queue),
        ) { page ->
            val detail = ui.articlesById["${queue[page]}_${ui.currentLanguage.code}"]
            if (detail == null) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // When not loading, a missing article leaves the page as an empty box.
                    if (ui.isLoading) CircularProgressIndicator(color = ElectricCyan)
                }
            } else {
                ArticlePage(detail, preferences, viewModel, onArticleClick)
            }
        }

        // The listen bar exists only while the current article is loaded; TtsMiniPlayerContent
        // also gets the State to follow article and language changes.
        AnimatedVisibility(visible = activeDetail != null) {
            TtsMiniPlayerContent(activeDetail, ttsPlayer, state)
        }
    }
}

/** One article: thumbnail, headline, TL;DR, body blocks, poll and related stories. */
@Composable
private fun ArticlePage(
    detail: ArticleDetail,
    preferences: UserPreferences,
    viewModel: ArticleReaderViewModel,
    onArticleClick: (String) -> Unit,
) {
    val strings = LocalStrings.current
    val context = LocalContext.current
    // Keyed on the article id, so every new article starts with its TL;DR expanded and the flag
    // resets when the page shows a different article.
    val tldrExpanded = remember(detail.summary.id) { mutableStateOf(true) }
    // Example: fontScale 1.2 gives 20.4 sp and a multiplier of 1.5 gives a 30.6 sp line height.
    // The panel's slider bounds keep the size between 14.45 sp (0.85) and 25.5 sp (1.5).
    val fontSize = 17.sp * preferences.fontScale
    val lineHeight = fontSize * preferences.lineHeightMultiplier
    // The serif choice reaches only the headline and paragraphs; labels keep the theme font and
    // quote blocks get size and spacing alone.
    val fontFamily = if (preferences.useSerifFont) FontFamily.Serif else FontFamily.Default
    val blocks = detail.bodyBlocks

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item { ArticleThumbnailItem(detail, preferences)(this) }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(detail.summary.category, color = ElectricCyan, style = MaterialTheme.typography.labelMedium)
                Text(
                    detail.summary.title,
                    fontFamily = fontFamily,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall,
                )
                Text(
                    "${detail.summary.authorName} · ${strings.minRead.format(detail.summary.readTimeMins)}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        // The TL;DR item is left out entirely when the text is empty, so no empty card shows.
        if (detail.aiTldr.isNotEmpty()) {
            item {
                // Built once per article; a new detail, for example after a language switch,
                // creates a new item bound to the same expanded flag.
                val tldr = remember(detail) { ArticleDetailTldrItem(tldrExpanded, strings, detail) }
                with(tldr) { invoke() }
            }
        }
        // One lazy item per body block, in order; blocks of the same kind share a content type so
        // the list can reuse their layouts.
        items(
            count = blocks.size,
            contentType = ItemsContentTypeAt(NullContentType, blocks),
        ) { index ->
            when (val block = blocks[index]) {
                is BodyBlock.Paragraph -> Text(
                    block.text,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = fontSize,
                        lineHeight = lineHeight,
                        fontFamily = fontFamily,
                    ),
                )
                is BodyBlock.Quote -> QuoteBlockContent(block, fontSize, lineHeight)()
                is BodyBlock.Image -> Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    ShimmerAsyncImage(
                        model = block.url,
                        contentDescription = block.caption,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp)
                            .clip(RoundedCornerShape(14.dp)),
                        isDataSaver = preferences.dataSaverEnabled,
                    )
                    // A block without a caption shows just the image.
                    block.caption?.let {
                        Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
                    }
                }
                is BodyBlock.Video -> {
                    // Remembered per block so scrolling back does not rebuild the open action; the
                    // click runs it with the screen's context.
                    val onOpen = remember(block) { OpenVideoAction(block, context) }
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onOpen() },
                        shape = RoundedCornerShape(14.dp),
                    ) {
                        Row(
                            modifier = Modifier.padding(14.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(Icons.Rounded.PlayCircle, contentDescription = null, tint = ElectricCyan)
                            // The video card is labelled with the article's title, since the block
                            // supplies only what OpenVideoAction needs.
                            Text(detail.summary.title, style = MaterialTheme.typography.titleSmall)
                        }
                    }
                }
            }
        }
        // Articles without a poll get no item; votes go straight to viewModel.voteOnPoll.
        detail.poll?.let { poll ->
            item { ArticlePollItem(poll, viewModel::voteOnPoll) }
        }
        item {
            // Rebuilt only when the article or the click handler changes.
            val related = remember(detail, onArticleClick) {
                RelatedArticlesItem(strings, detail, onArticleClick, preferences)
            }
            related(this)
        }
    }
}

/** Font size, line spacing, serif font and reading theme, each stored through the view model. */
@Composable
private fun ReaderTypographyPanel(preferences: UserPreferences, viewModel: ArticleReaderViewModel) {
    val strings = LocalStrings.current
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(strings.textSizeControl, style = MaterialTheme.typography.labelLarge)
        // The slider is controlled by the stored value: it moves only as far as the updated
        // preferences come back into this composable.
        Slider(
            value = preferences.fontScale,
            onValueChange = viewModel::updateFontScale,
            valueRange = 0.85f..1.5f,
        )
        Text(strings.lineSpacingControl, style = MaterialTheme.typography.labelLarge)
        Slider(
            value = preferences.lineHeightMultiplier,
            onValueChange = viewModel::updateLineHeight,
            valueRange = 1.25f..1.9f,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(strings.serifFontToggle, modifier = Modifier.weight(1f), style = MaterialTheme.typography.labelLarge)
            Switch(checked = preferences.useSerifFont, onCheckedChange = viewModel::updateSerifFont)
        }
        Text(strings.readerTheme, style = MaterialTheme.typography.labelLarge)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per ReadingTheme entry, and the when below is used as a value, so a new
            // theme will not compile until it has a label here.
            ReadingTheme.entries.forEach { theme ->
                FilterChip(
                    selected = preferences.readingTheme == theme,
                    onClick = { viewModel.updateReadingTheme(theme) },
                    label = {
                        Text(
                            when (theme) {
                                ReadingTheme.CRISP_LIGHT -> strings.themeCrisp
                                ReadingTheme.OLED_DARK -> strings.themeDark
                                ReadingTheme.WARM_SEPIA -> strings.themeSepia
                            }
                        )
                    },
                )
            }
        }
    }
}
