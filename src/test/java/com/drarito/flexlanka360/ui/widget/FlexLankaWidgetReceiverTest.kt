/*
 * Finds the app's widget receiver the way a launcher's update broadcast would, checks that it
 * points at the provider XML, and creates it by reflection. With the server down and no cache, it
 * composes the Glance widget into RemoteViews, inflates them into real views and reads their texts
 * in order. The expected texts are the brand, the weather line, and the first three built-in
 * Sinhala hero titles, each after its number.
 */
package com.drarito.flexlanka360.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.compose
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drarito.flexlanka360.DefaultPrefs
import com.drarito.flexlanka360.FlexLankaApp
import com.drarito.flexlanka360.R
import com.drarito.flexlanka360.StubApi
import com.drarito.flexlanka360.data.repository.FakeFlexLankaRepository
import com.drarito.flexlanka360.domain.model.AppLanguage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class FlexLankaWidgetReceiverTest {
    companion object {
        @BeforeClass @JvmStatic fun api() { StubApi.start() }
    }

    @get:Rule val defaults = DefaultPrefs()

    /**
     * Collects texts depth-first in child order, so the list follows the layout from top to
     * bottom.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun receiverRendersBrandWeatherAndThreeFallbackHeadlinesWhenTheFeedFails() {
        // The server is left down for the rest of this class; the next test class sets `down` back
        // to false when it calls start.
        StubApi.server.down = true
        val app = ApplicationProvider.getApplicationContext<FlexLankaApp>()
        // The receiver the launcher's update broadcast reaches, with its provider XML.
        val info = app.packageManager.queryBroadcastReceivers(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName), PackageManager.GET_META_DATA
        ).single().activityInfo
        assertEquals(R.xml.flexlanka_widget_info, info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        val receiver = Class.forName(info.name).getDeclaredConstructor().newInstance() as GlanceAppWidgetReceiver

        // compose renders the widget to RemoteViews without a launcher hosting it.
        val views = runBlocking { receiver.glanceAppWidget.compose(app) }
        val shown = texts(views.apply(app, FrameLayout(app)))

        // No server and no cache: the built-in content in the default language, Sinhala.
        val fallback = runBlocking { FakeFlexLankaRepository().getHomeFeed(AppLanguage.SI, "all", false) }
        // Each headline shows as two texts, "1. " and so on, then the title.
        val headlines = fallback.heroFeatured.take(3).flatMapIndexed { i, it -> listOf("${i + 1}. ", it.title) }
        assertEquals(listOf("FLEX LANKA 360", "Colombo 29.4\u00b0C") + headlines, shown)
    }
}
