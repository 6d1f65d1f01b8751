/*
 * Draws the Home tab from HomeViewModel's uiState and bookmark set. The top bar and the
 * language/feed-mode row are always shown. Below them a when block picks one body: a spinner, an
 * error with retry, the swipe pager, or the pull-to-refresh bento feed. Preference actions hand
 * the current value to the view model (cycleTheme, toggleDataSaver, toggleFeedMode), which works
 * out the next value. BentoFeed builds one LazyColumn from the HomeFeedBundle. It adds each
 * section only when it has data and mixes native ads into the category-filtered latest stories.
 * The remaining private composables each draw one of those sections.
 */
package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DataSaverOff
import androidx.compose.material.icons.rounded.DataSaverOn
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Dashboard
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.FeedMode
import com.drarito.flexlanka360.domain.model.HomeFeedBundle
import com.drarito.flexlanka360.domain.model.NativeAd
import com.drarito.flexlanka360.domain.model.QuickPulse
import com.drarito.flexlanka360.domain.model.ReadingTheme
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.components.LanguagePillSwitcher
import com.drarito.flexlanka360.ui.components.ShimmerAsyncImage
import com.drarito.flexlanka360.ui.localization.AppStrings
import com.drarito.flexlanka360.ui.localization.LocalStrings
import com.drarito.flexlanka360.ui.screens.explore.ArticleShareAction
import com.drarito.flexlanka360.ui.screens.shorts.ShortsSwipePager
import com.drarito.flexlanka360.ui.theme.BreakingCrimson
import com.drarito.flexlanka360.ui.theme.ElectricCyan
import com.drarito.flexlanka360.ui.theme.LankaGold

/**
 * The Home tab: top actions, then either the bento feed (ticker, quick pulse, hero carousel,
 * trending, filters, latest stories with sponsored cards) or, in the 60-second mode, the swipe pager.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    userPrefs: UserPreferences,
    onArticleClick: (String) -> Unit,
    onExploreClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Kept as a State object because BentoFeed and HomeFilterRows take the State itself. ui is
    // this composition's snapshot of it.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    val bookmarkedIds by viewModel.bookmarkedIds.collectAsStateWithLifecycle()
    val strings = LocalStrings.current
    val ui = state.value

    Column(modifier = modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(strings.brandTitle, fontWeight = FontWeight.Black, maxLines = 1) },
            actions = {
                IconButton(onClick = onExploreClick) {
                    Icon(Icons.Rounded.Search, contentDescription = strings.navExplore)
                }
                IconButton(onClick = { viewModel.cycleTheme(userPrefs.readingTheme) }) {
                    // The content description names the current theme through themeName, not the
                    // theme the next tap will switch to.
                    Icon(Icons.Rounded.Palette, contentDescription = themeName(strings, userPrefs.readingTheme))
                }
                IconButton(onClick = { viewModel.toggleDataSaver(userPrefs.dataSaverEnabled) }) {
                    Icon(
                        if (userPrefs.dataSaverEnabled) Icons.Rounded.DataSaverOn else Icons.Rounded.DataSaverOff,
                        contentDescription = if (userPrefs.dataSaverEnabled) strings.dataSaverOn else strings.dataSaverOff,
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LanguagePillSwitcher(currentLanguage = userPrefs.language, onLanguageSelected = viewModel::selectLanguage)
            Spacer(Modifier.weight(1f))
            // One flag drives the chip's selected look, its label and its icon, so all three
            // change together.
            val swipe = userPrefs.feedMode == FeedMode.SWIPE_60_SEC
            FilterChip(
                selected = swipe,
                onClick = { viewModel.toggleFeedMode(userPrefs.feedMode) },
                label = { Text(if (swipe) strings.quickSwipe else strings.bentoFeed) },
                leadingIcon = { Icon(if (swipe) Icons.Rounded.Bolt else Icons.Rounded.Dashboard, contentDescription = null) },
            )
        }

        val bundle = ui.homeBundle
        // Order matters. A bundle that is already loaded wins over isLoading, so a refresh keeps
        // the old content on screen. The error view shows only when there is no bundle. Feed mode
        // is checked only once a bundle exists. For example, bundle null with isLoading false
        // shows ErrorRetry, with an empty message line if errorMessage is null.
        when {
            bundle == null && ui.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = ElectricCyan)
            }
            bundle == null -> ErrorRetry(ui.errorMessage, viewModel::refresh, Modifier.fillMaxSize())
            // The swipe pager shows only categoryFilteredArticles. The bundle's ticker, hero and
            // trending sections are not shown in this mode. weight(1f) fills the column height
            // left below the top rows.
            userPrefs.feedMode == FeedMode.SWIPE_60_SEC -> ShortsSwipePager(
                articles = ui.categoryFilteredArticles,
                bookmarkedIds = bookmarkedIds,
                dataSaverEnabled = userPrefs.dataSaverEnabled,
                onOpenArticle = onArticleClick,
                onToggleBookmark = viewModel::toggleBookmark,
                modifier = Modifier.fillMaxWidth().weight(1f),
            )
            else -> PullToRefreshBox(
                isRefreshing = ui.isRefreshing,
                onRefresh = viewModel::refresh,
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) {
                // isRefreshing drives only the pull indicator, so the feed stays visible while it
                // refreshes.
                BentoFeed(viewModel, state, bundle, userPrefs, bookmarkedIds, strings, onArticleClick)
            }
        }
    }
}

@Composable
private fun BentoFeed(
    viewModel: HomeViewModel,
    state: State<HomeUiState>,
    bundle: HomeFeedBundle,
    userPrefs: UserPreferences,
    bookmarkedIds: Set<String>,
    strings: AppStrings,
    onArticleClick: (String) -> Unit,
) {
    // Shared by every card's share action in this feed. Shares still running are cancelled when
    // the feed leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val ui = state.value
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Shown first when the bundle came from the offline fallback.
        if (bundle.isOfflineFallback) {
            item { Banner(strings.offlineModeBanner, null, MaterialTheme.colorScheme.tertiary) }
        }
        // The alert comes from the user's saved province, not the province filter, and is skipped
        // when localizedAlert returns null.
        userPrefs.selectedProvince.localizedAlert(userPrefs.language)?.let { alert ->
            item { Banner(alert, strings.localWeather, LankaGold) }
        }
        // An error while a bundle exists shows inline above the old feed, for example after a
        // failed refresh, with a retry button.
        ui.errorMessage?.let { item { ErrorRetry(it, viewModel::refresh, Modifier.fillMaxWidth()) } }
        if (bundle.breakingTicker.isNotEmpty()) {
            item { BreakingTicker(bundle, strings, onArticleClick) }
        }
        item { QuickPulseRow(bundle.quickPulse, strings) }
        if (bundle.heroFeatured.isNotEmpty()) {
            item { HeroCarousel(bundle.heroFeatured, userPrefs.dataSaverEnabled, onArticleClick) }
        }
        if (bundle.trending.isNotEmpty()) {
            item { SectionTitle(strings.trending) }
            // Numbering starts at 1 from the list position, so the order of bundle.trending is the
            // rank shown.
            itemsIndexed(bundle.trending) { index, article ->
                Text(
                    text = "${index + 1}. ${article.title}",
                    modifier = Modifier.fillMaxWidth().clickable { onArticleClick(article.id) }
                        .padding(horizontal = 16.dp, vertical = 2.dp),
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        item { HomeFilterRows(viewModel, state, userPrefs) }
        item { SectionTitle(strings.latestStories) }
        // Only the first story (index 0) is drawn as the selected lead card.
        itemsIndexed(ui.categoryFilteredArticles) { index, article ->
            BentoNewsCardRedraw(
                summary = article,
                isBookmarked = article.id in bookmarkedIds,
                isSelected = index == 0,
                onOpen = ArticleOpenAction(onArticleClick, article),
                onBookmark = { viewModel.toggleBookmark(article) },
                onShare = ArticleShareAction(scope, context, article),
                modifier = Modifier.padding(horizontal = 16.dp),
            )()
            // A sponsored card after every fourth story, while ads last.
            val ad = bundle.nativeAds.getOrNull(index / 4)
            // The ad index is index / 4, and the ad shows after stories 3, 7, 11 and so on. With
            // two ads, story 3 gets ad 0, story 7 gets ad 1, and from story 11 on getOrNull
            // returns null, so no more ads appear. Each ad is drawn inside the same lazy item as
            // the story before it.
            if (index % 4 == 3 && ad != null) {
                NativeAdCard(ad, strings, userPrefs.dataSaverEnabled)
            }
        }
    }
}

/** A bento card of the latest stories; the selected (lead) card is outlined and larger. */
@Composable
fun BentoNewsCard(
    summary: ArticleSummary,
    isBookmarked: Boolean,
    isSelected: Boolean,
    onOpen: () -> Unit,
    onBookmark: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val strings = LocalStrings.current
    // The lead card gets a 1.5 dp cyan border, a titleLarge headline and three summary lines.
    // Other cards get no border, titleMedium and two lines.
    Card(
        modifier = modifier.fillMaxWidth().clickable(onClick = onOpen),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = if (isSelected) BorderStroke(1.5.dp, ElectricCyan) else null,
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Surface(shape = RoundedCornerShape(6.dp), color = MaterialTheme.colorScheme.primaryContainer) {
                    BentoNewsCardCategoryLabel(summary)()
                }
                Surface(shape = RoundedCornerShape(6.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
                    BentoNewsCardProvinceLabel(summary)()
                }
            }
            Text(
                text = summary.title,
                style = if (isSelected) MaterialTheme.typography.titleLarge else MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = summary.summaryShort,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = if (isSelected) 3 else 2,
                overflow = TextOverflow.Ellipsis,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // readTimeMins is filled into the current language's minRead pattern.
                // String.format uses the device's default locale for the number.
                Text(
                    text = String.format(strings.minRead, summary.readTimeMins),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.weight(1f))
                // Tapping these buttons runs onBookmark or onShare; the card's own click, which
                // opens the article, is not triggered.
                IconButton(onClick = onBookmark) { BentoNewsCardBookmarkIcon(isBookmarked, strings)() }
                IconButton(onClick = onShare) { BentoNewsCardShareIcon(strings)() }
            }
        }
    }
}

@Composable
private fun HeroCarousel(articles: List<ArticleSummary>, dataSaver: Boolean, onArticleClick: (String) -> Unit) {
    // The page count is read through a lambda, so the pager follows changes in the list size.
    val pagerState = rememberPagerState(pageCount = { articles.size })
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(220.dp)) { page ->
        val article = articles[page]
        Card(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp).clickable { onArticleClick(article.id) },
            shape = RoundedCornerShape(22.dp),
        ) {
            Box(Modifier.fillMaxSize()) {
                // The image fills the card. The 55% black strip laid over its bottom keeps the
                // white title readable on any picture.
                ShimmerAsyncImage(article.thumbnailUrl, article.title, Modifier.fillMaxSize(), dataSaver)
                Surface(color = Color.Black.copy(alpha = 0.55f), modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Surface(shape = RoundedCornerShape(6.dp), color = ElectricCyan) {
                                HeroCarouselCategoryLabel(article)()
                            }
                            Surface(shape = RoundedCornerShape(6.dp), color = Color.White.copy(alpha = 0.2f)) {
                                HeroCarouselProvinceLabel(article)()
                            }
                        }
                        Text(
                            text = article.title,
                            color = Color.White,
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Bold,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun BreakingTicker(bundle: HomeFeedBundle, strings: AppStrings, onArticleClick: (String) -> Unit) {
    // The crimson label stays fixed, while the titles scroll sideways in their own LazyRow. Each
    // title opens its own article.
    Row(Modifier.fillMaxWidth().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Surface(shape = RoundedCornerShape(6.dp), color = BreakingCrimson) {
            Text(
                strings.breaking,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                color = Color.White,
                fontWeight = FontWeight.Black,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp), modifier = Modifier.padding(start = 10.dp)) {
            items(bundle.breakingTicker) { item ->
                Text(
                    item.title,
                    modifier = Modifier.clickable { onArticleClick(item.id) },
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
private fun QuickPulseRow(pulse: QuickPulse, strings: AppStrings) {
    // Weather under its city, then the label sets' USD/LKR, petrol 92 and cricket labels.
    val trend = when (pulse.usdTrend) { "up" -> "▲"; "down" -> "▼"; else -> "" }
    // The trend arrow appears only for exactly "up" or "down"; any other value leaves just a
    // trailing space. toInt truncates, so 29.8 °C shows as 29°C. "%.2f" rounds to two places with
    // the default locale, so 299.456 becomes 299.46. trim applies to the title-and-score string
    // before the live dot is prepended: a live match with an empty title and score "120/3" gives
    // "● 120/3".
    val cards = listOf(
        pulse.weatherCity to "${pulse.tempC.toInt()}°C ${pulse.weatherCondition}",
        strings.usdLkr to "${"%.2f".format(pulse.usdLkr)} $trend",
        strings.petrol92 to "Rs. ${pulse.petrol92Lkr}",
        strings.cricket to (if (pulse.cricketIsLive) "● " else "") +
            "${pulse.cricketMatchTitle} ${pulse.cricketScoreSummary}".trim(),
    )
    // Each card is a fixed 150 dp wide, and values longer than two lines get an ellipsis.
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
    ) {
        items(cards) { (label, value) ->
            Card(shape = RoundedCornerShape(14.dp), modifier = Modifier.width(150.dp)) {
                Column(Modifier.padding(10.dp)) {
                    Text(label, style = MaterialTheme.typography.labelSmall, color = ElectricCyan, fontWeight = FontWeight.Bold)
                    Text(value, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

@Composable
private fun NativeAdCard(ad: NativeAd, strings: AppStrings, dataSaver: Boolean) {
    val uriHandler = LocalUriHandler.current
    // Any exception from openUri is caught, so tapping an ad whose link cannot be opened does
    // nothing instead of crashing.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            .clickable { runCatching { uriHandler.openUri(ad.targetUrl) } },
        shape = RoundedCornerShape(18.dp),
    ) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // An 88 dp square image. With data saver on, only the plain placeholder is drawn.
            ShimmerAsyncImage(ad.imageUrl, ad.title, Modifier.width(88.dp).height(88.dp), dataSaver)
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("${strings.sponsored} · ${ad.sponsorName}", style = MaterialTheme.typography.labelSmall, color = LankaGold)
                Text(ad.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Text(ad.description, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

@Composable
private fun Banner(text: String, title: String?, color: Color) {
    // The background is the given colour at 18% alpha, so a strong colour like gold only tints the
    // banner. The title line is drawn only when title is non-null.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(12.dp),
        color = color.copy(alpha = 0.18f),
    ) {
        Column(Modifier.padding(10.dp)) {
            title?.let { Text(it, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold) }
            Text(text, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun ErrorRetry(message: String?, onRetry: () -> Unit, modifier: Modifier) {
    Column(modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        // A null message shows as an empty line. The retry button's content description is this
        // same message.
        Text(message.orEmpty(), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        OutlinedButton(onClick = onRetry) { Icon(Icons.Rounded.Refresh, contentDescription = message) }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        modifier = Modifier.padding(horizontal = 16.dp),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Black,
    )
}

/**
 * The when must cover every ReadingTheme, so adding a theme will not compile until it gets a name
 * here.
 */
private fun themeName(strings: AppStrings, theme: ReadingTheme): String = when (theme) {
    ReadingTheme.CRISP_LIGHT -> strings.themeCrisp
    ReadingTheme.OLED_DARK -> strings.themeDark
    ReadingTheme.WARM_SEPIA -> strings.themeSepia
}
