/*
 * Holds a user's app settings as one immutable value, with a default for every field.
 */
package com.drarito.flexlanka360.domain.model

/**
 * A no-argument instance gives the full default set, and copy() changes single settings while
 * keeping the rest.
 */
data class UserPreferences(
    val language: AppLanguage = AppLanguage.SI,
    val readingTheme: ReadingTheme = ReadingTheme.OLED_DARK,
    val useDynamicColor: Boolean = false,
    val feedMode: FeedMode = FeedMode.STANDARD_BENTO,
    val selectedProvince: SriLankaProvince = SriLankaProvince.ALL,
    val fontScale: Float = 1f,
    val lineHeightMultiplier: Float = 1.55f,
    val useSerifFont: Boolean = false,
    val dataSaverEnabled: Boolean = false,
    val notifications: NotificationPreferences = NotificationPreferences()
)
