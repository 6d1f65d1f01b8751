/*
 * Declares three font families from bundled resources and builds the app's Material 3 type scale.
 * flexLankaTypography returns the library's default scale or a copy of it in the serif family.
 */
package com.drarito.flexlanka360.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.drarito.flexlanka360.R

// Headline fonts of the filter chips (res/font copies of Noto fonts: Sinhala, Latin display, symbols)
val SinhalaHeadlineFont = FontFamily(Font(R.font.sinhala_headline))
val SyneHeadlineFont = FontFamily(Font(R.font.syne_headline))
val EmojiFlags = FontFamily(Font(R.font.emoji_flags))

/** Material 3 type scale; with useSerif every style uses the serif family. */
fun flexLankaTypography(useSerif: Boolean): Typography {
    val base = Typography()
    // Without serif the unchanged default Typography is returned.
    if (!useSerif) return base
    val serif = FontFamily.Serif
    // Only fontFamily is replaced in each style; sizes, weights, line heights and letter spacing
    // stay as in the default scale.
    return base.copy(
        displayLarge = base.displayLarge.copy(fontFamily = serif),
        displayMedium = base.displayMedium.copy(fontFamily = serif),
        displaySmall = base.displaySmall.copy(fontFamily = serif),
        headlineLarge = base.headlineLarge.copy(fontFamily = serif),
        headlineMedium = base.headlineMedium.copy(fontFamily = serif),
        headlineSmall = base.headlineSmall.copy(fontFamily = serif),
        titleLarge = base.titleLarge.copy(fontFamily = serif),
        titleMedium = base.titleMedium.copy(fontFamily = serif),
        titleSmall = base.titleSmall.copy(fontFamily = serif),
        bodyLarge = base.bodyLarge.copy(fontFamily = serif),
        bodyMedium = base.bodyMedium.copy(fontFamily = serif),
        bodySmall = base.bodySmall.copy(fontFamily = serif),
        labelLarge = base.labelLarge.copy(fontFamily = serif),
        labelMedium = base.labelMedium.copy(fontFamily = serif),
        labelSmall = base.labelSmall.copy(fontFamily = serif),
    )
}
