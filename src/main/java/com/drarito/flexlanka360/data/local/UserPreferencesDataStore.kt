/*
 * Keeps user settings in a Preferences DataStore file and exposes them as a single UserPreferences
 * flow. Each setter writes its keys in one edit transaction, and the flow re-emits the whole
 * mapped object after any change. Missing keys fall back to fixed defaults on read, so nothing has
 * to be written on first run. Enum-like settings are stored as string codes and turned back into
 * values through each type's lookup function.
 */
package com.drarito.flexlanka360.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.FeedMode
import com.drarito.flexlanka360.domain.model.NotificationPreferences
import com.drarito.flexlanka360.domain.model.ReadingTheme
import com.drarito.flexlanka360.domain.model.SriLankaProvince
import com.drarito.flexlanka360.domain.model.UserPreferences
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate yields one DataStore per process for this file name. Creating a second DataStore
 * for the same file fails at runtime, so all access goes through this extension.
 */
private val Context.userPrefsDataStore: DataStore<Preferences> by preferencesDataStore(name = "fl360_user_prefs")

class UserPreferencesDataStore(private val context: Context) {

    // Mapped on every emission. Absent keys take defaults: dynamic color off, most notification
    // topics on, and quiet hours 22 to 6. Floats are clamped again on read, so a stored font scale
    // of 2.0 arrives as 1.5 and a missing line height arrives as 1.55.
    val preferencesFlow: Flow<UserPreferences> = context.userPrefsDataStore.data.map { prefs ->
        UserPreferences(
            language = AppLanguage.fromCode(prefs[Keys.LANGUAGE]),
            readingTheme = ReadingTheme.fromKey(prefs[Keys.READING_THEME]),
            useDynamicColor = prefs[Keys.USE_DYNAMIC_COLOR] ?: false,
            feedMode = FeedMode.fromKey(prefs[Keys.FEED_MODE]),
            selectedProvince = SriLankaProvince.fromSlug(prefs[Keys.SELECTED_PROVINCE]),
            fontScale = (prefs[Keys.FONT_SCALE] ?: 1.0f).coerceIn(0.85f, 1.5f),
            lineHeightMultiplier = (prefs[Keys.LINE_HEIGHT_MULTIPLIER] ?: 1.55f).coerceIn(1.25f, 1.9f),
            useSerifFont = prefs[Keys.USE_SERIF_FONT] ?: false,
            dataSaverEnabled = prefs[Keys.DATA_SAVER] ?: false,
            notifications = NotificationPreferences(
                breaking = prefs[Keys.NOTIF_BREAKING] ?: true,
                sriLanka = prefs[Keys.NOTIF_SRI_LANKA] ?: true,
                politics = prefs[Keys.NOTIF_POLITICS] ?: false,
                cricket = prefs[Keys.NOTIF_CRICKET] ?: true,
                weather = prefs[Keys.NOTIF_WEATHER] ?: true,
                quietHoursEnabled = prefs[Keys.QUIET_HOURS_ENABLED] ?: false,
                quietStartHour = prefs[Keys.QUIET_START_HOUR] ?: 22,
                quietEndHour = prefs[Keys.QUIET_END_HOUR] ?: 6
            )
        )
    }

    // Reads the current snapshot once. If the id is missing or blank, a new random one with a
    // fixed prefix is created, stored and returned, so later calls get the same value back.
    suspend fun getOrCreateDeviceId(): String {
        val existing = context.userPrefsDataStore.data.first()[Keys.DEVICE_ID]
        if (!existing.isNullOrBlank()) return existing
        val created = "fl360_android_${UUID.randomUUID()}"
        context.userPrefsDataStore.edit { it[Keys.DEVICE_ID] = created }
        return created
    }

    // Stores only the language code string; AppLanguage.fromCode maps it back when the flow reads
    // it.
    suspend fun setLanguage(lang: AppLanguage) {
        context.userPrefsDataStore.edit { it[Keys.LANGUAGE] = lang.code }
    }

    suspend fun setReadingTheme(theme: ReadingTheme) {
        context.userPrefsDataStore.edit { it[Keys.READING_THEME] = theme.storageKey }
    }

    suspend fun setUseDynamicColor(enabled: Boolean) {
        context.userPrefsDataStore.edit { it[Keys.USE_DYNAMIC_COLOR] = enabled }
    }

    suspend fun setFeedMode(mode: FeedMode) {
        context.userPrefsDataStore.edit { it[Keys.FEED_MODE] = mode.storageKey }
    }

    // The province is stored by its slug and looked up again with fromSlug on read.
    suspend fun setSelectedProvince(province: SriLankaProvince) {
        context.userPrefsDataStore.edit { it[Keys.SELECTED_PROVINCE] = province.slug }
    }

    // Clamped before storing as well as on read; for example, 0.5 is saved as 0.85.
    suspend fun setFontScale(scale: Float) {
        context.userPrefsDataStore.edit { it[Keys.FONT_SCALE] = scale.coerceIn(0.85f, 1.5f) }
    }

    // Uses the same two-sided clamp as font scale; for example, 2.4 is stored as 1.9.
    suspend fun setLineHeightMultiplier(multiplier: Float) {
        context.userPrefsDataStore.edit { it[Keys.LINE_HEIGHT_MULTIPLIER] = multiplier.coerceIn(1.25f, 1.9f) }
    }

    suspend fun setUseSerifFont(useSerif: Boolean) {
        context.userPrefsDataStore.edit { it[Keys.USE_SERIF_FONT] = useSerif }
    }

    suspend fun setDataSaver(enabled: Boolean) {
        context.userPrefsDataStore.edit { it[Keys.DATA_SAVER] = enabled }
    }

    // Writes all eight notification fields in one edit, so observers never see a half-updated set.
    // Every field is overwritten, so callers must pass a full copy of the current settings, not
    // just the changed field.
    suspend fun updateNotifications(update: NotificationPreferences) {
        context.userPrefsDataStore.edit { mutablePrefs ->
            mutablePrefs[Keys.NOTIF_BREAKING] = update.breaking
            mutablePrefs[Keys.NOTIF_SRI_LANKA] = update.sriLanka
            mutablePrefs[Keys.NOTIF_POLITICS] = update.politics
            mutablePrefs[Keys.NOTIF_CRICKET] = update.cricket
            mutablePrefs[Keys.NOTIF_WEATHER] = update.weather
            mutablePrefs[Keys.QUIET_HOURS_ENABLED] = update.quietHoursEnabled
            mutablePrefs[Keys.QUIET_START_HOUR] = update.quietStartHour
            mutablePrefs[Keys.QUIET_END_HOUR] = update.quietEndHour
        }
    }

    // The string names, not the property names, are what persist. Renaming a string orphans the
    // stored value, which then reads as its default.
    private object Keys {
        val LANGUAGE = stringPreferencesKey("language_code")
        val READING_THEME = stringPreferencesKey("reading_theme")
        val USE_DYNAMIC_COLOR = booleanPreferencesKey("use_dynamic_color")
        val FEED_MODE = stringPreferencesKey("feed_mode")
        val SELECTED_PROVINCE = stringPreferencesKey("selected_province")
        val FONT_SCALE = floatPreferencesKey("font_scale")
        val LINE_HEIGHT_MULTIPLIER = floatPreferencesKey("line_height_multiplier")
        val USE_SERIF_FONT = booleanPreferencesKey("use_serif_font")
        val DATA_SAVER = booleanPreferencesKey("data_saver")
        /**
         * Only getOrCreateDeviceId in this class writes this key, and preferencesFlow does not
         * expose it.
         */
        val DEVICE_ID = stringPreferencesKey("device_uuid")
        val NOTIF_BREAKING = booleanPreferencesKey("notif_breaking")
        val NOTIF_SRI_LANKA = booleanPreferencesKey("notif_sri_lanka")
        val NOTIF_POLITICS = booleanPreferencesKey("notif_politics")
        val NOTIF_CRICKET = booleanPreferencesKey("notif_cricket")
        val NOTIF_WEATHER = booleanPreferencesKey("notif_weather")
        val QUIET_HOURS_ENABLED = booleanPreferencesKey("quiet_hours_enabled")
        val QUIET_START_HOUR = intPreferencesKey("quiet_start_hour")
        val QUIET_END_HOUR = intPreferencesKey("quiet_end_hour")
    }
}
