/*
 * Renders a home-screen widget showing a title, a weather line and up to three headlines.
 * provideGlance does all data loading once, before composition, and hands plain values to
 * WidgetContent, which only lays them out. The language lookup and the feed lookup each have their
 * own fallback: the language falls back to Sinhala, and the feed falls back to a newly built fake
 * repository.
 */
package com.drarito.flexlanka360.ui.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.appwidget.cornerRadius
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.drarito.flexlanka360.FlexLankaApp
import com.drarito.flexlanka360.data.repository.FakeFlexLankaRepository
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.ui.theme.DeepNavy
import com.drarito.flexlanka360.ui.theme.ElectricCyan
import com.drarito.flexlanka360.ui.theme.SlateSurface
import kotlinx.coroutines.flow.first

/**
 * FlexLanka360 – Glance Home-screen Widget.
 *
 * UI: Navy background, 18dp corners.
 * Cyan title "FLEX LANKA 360" + weather text.
 * Up to 3 numbered headline rows.
 */
class FlexLankaGlanceWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The cast yields null when the application is not a FlexLankaApp. Every safe call below
        // then yields null too, which triggers the fallbacks.
        val app = context.applicationContext as? FlexLankaApp

        // Any failure reading preferences falls back to Sinhala
        val language = runCatching {
            // first() suspends until the preferences flow emits, then takes only that current
            // value. The widget does not keep observing later changes.
            app?.container?.preferencesDataStore?.preferencesFlow?.first()?.language
        }.getOrNull() ?: AppLanguage.SI

        // Missing or failing repository falls back to the fake data source
        val bundle = runCatching {
            // A null app, container or repository gives null here, which also takes the fallback.
            // The fallback receives the same language, "all" and false arguments, so both sources
            // are asked for the same feed.
            app?.container?.repository?.getHomeFeed(language, "all", false)
        }.getOrNull() ?: FakeFlexLankaRepository().getHomeFeed(language, "all", false)

        // Hero items come first, and distinctBy keeps the first occurrence of each id. For
        // example, hero [A] plus latest [A, B, C] gives A, B, C.
        val headlines = (bundle.heroFeatured + bundle.latest)
            .distinctBy { it.id }
            .take(3)
        // String.format uses the default locale, so the decimal separator may be a comma. A tempC
        // of 31.0 appends "31.0°C" after the city and a space.
        val weatherText = bundle.quickPulse.weatherCity + " " +
            String.format("%.1f", bundle.quickPulse.tempC) + "\u00b0C"

        // Composition sees only the values computed above, so the widget shows the data as of this
        // provideGlance call.
        provideContent {
            WidgetContent(context = context, weatherText = weatherText, headlines = headlines)
        }
    }

    @Composable
    private fun WidgetContent(
        context: Context,
        weatherText: String,
        headlines: List<ArticleSummary>
    ) {
        // The theme colors are wrapped in fixed ColorProviders, so the widget keeps the same
        // colors regardless of system theme.
        val navyBg = ColorProvider(DeepNavy)
        val cyan = ColorProvider(ElectricCyan)
        val white = ColorProvider(Color.White)
        val cardBg = ColorProvider(SlateSurface)

        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(navyBg)
                .cornerRadius(18.dp)
                .padding(12.dp)
        ) {
            /* ── Header row ──────────────────────────────────────────── */
            Row(modifier = GlanceModifier.fillMaxWidth().padding(bottom = 6.dp)) {
                // defaultWeight lets the title take the leftover row width, which pushes the
                // weather text to the right edge.
                Text(
                    text = "FLEX LANKA 360",
                    modifier = GlanceModifier.defaultWeight(),
                    style = TextStyle(
                        color = cyan,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = weatherText,
                    style = TextStyle(
                        color = white,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }

            Spacer(modifier = GlanceModifier.height(6.dp))

            /* ── Headline rows ───────────────────────────────────────── */
            headlines.take(3).forEachIndexed { idx, article ->
                Row(
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .padding(vertical = 2.dp)
                        .background(cardBg)
                        .cornerRadius(10.dp)
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    // idx is zero-based, so the rows read "1. ", "2. " and "3. ".
                    Text(
                        text = "${idx + 1}. ",
                        style = TextStyle(
                            color = cyan,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // The weight lets the title fill the space after its number, and maxLines = 1
                    // keeps each card to a single line however long the headline is.
                    Text(
                        text = article.title,
                        style = TextStyle(color = white, fontSize = 12.sp, fontWeight = FontWeight.Medium),
                        modifier = GlanceModifier.defaultWeight(),
                        maxLines = 1
                    )
                }
            }
        }
    }
}
