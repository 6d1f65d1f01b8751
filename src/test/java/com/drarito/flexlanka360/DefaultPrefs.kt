package com.drarito.flexlanka360

import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.drarito.flexlanka360.domain.model.UserPreferences
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * The preferences DataStore is one instance per process, so its values outlive each test's app.
 * Ordered before the activity rule, this starts a test from the default preferences.
 */
class DefaultPrefs : ExternalResource() {
    override fun before() = runBlocking {
        // FileProvider also keeps its roots per process, resolved against the first test's data dir:
        // dropped, they are resolved against this test's cache dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val d = UserPreferences()
        with(ApplicationProvider.getApplicationContext<FlexLankaApp>().container.preferencesDataStore) {
            setLanguage(d.language)
            setFeedMode(d.feedMode)
            setReadingTheme(d.readingTheme)
            setUseDynamicColor(d.useDynamicColor)
            updateNotifications(d.notifications)
            setDataSaver(d.dataSaverEnabled)
            setSelectedProvince(d.selectedProvince)
            setFontScale(d.fontScale)
            setLineHeightMultiplier(d.lineHeightMultiplier)
            setUseSerifFont(d.useSerifFont)
        }
    }
}
