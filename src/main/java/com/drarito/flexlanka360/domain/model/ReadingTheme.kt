package com.drarito.flexlanka360.domain.model

/**
 * Each storageKey is the persisted value; renaming one makes previously saved settings resolve to
 * OLED_DARK.
 */
enum class ReadingTheme(val storageKey: String) {
    CRISP_LIGHT(storageKey = "light"),
    OLED_DARK(storageKey = "oled"),
    WARM_SEPIA(storageKey = "sepia");

    companion object {
        // Unknown or missing keys fall back to the dark theme
        fun fromKey(key: String?): ReadingTheme = entries.firstOrNull { it.storageKey == key } ?: OLED_DARK
    }
}
