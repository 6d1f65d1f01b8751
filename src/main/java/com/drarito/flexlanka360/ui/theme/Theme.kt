/*
 * Chooses a Material 3 color scheme from a ReadingTheme and a dynamic-color flag, colors the host
 * window's status and navigation bars to match, and makes the ReadingTheme readable by
 * descendants. Three fixed schemes are built from the palette tokens. On Android 12 and later,
 * when dynamic color is requested, wallpaper-derived schemes replace them. The chosen scheme
 * drives both the bar colors and the MaterialTheme wrapping the content, whose typography follows
 * the serif flag.
 */
package com.drarito.flexlanka360.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.drarito.flexlanka360.domain.model.ReadingTheme

// ─── Crisp Light Color Scheme ─────────────────────────────────────────────────
private val CrispLightColorScheme = lightColorScheme(
    primary = DeepNavy,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDCEAFE),
    onPrimaryContainer = DeepNavy,
    secondary = CyanMuted,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFE0F2FE),
    onSecondaryContainer = DeepNavy,
    tertiary = LankaGold,
    background = LightBackground,
    onBackground = LightTextPrimary,
    surface = LightSurface,
    onSurface = LightTextPrimary,
    surfaceVariant = LightSurfaceVariant,
    onSurfaceVariant = LightTextSecondary,
    error = BreakingCrimson,
    onError = Color.White,
    outline = Color(0xFFCBD5E1)
)

// ─── OLED Dark Color Scheme ───────────────────────────────────────────────────
private val OledDarkColorScheme = darkColorScheme(
    primary = ElectricCyan,
    onPrimary = DeepNavy,
    primaryContainer = SlateVariant,
    onPrimaryContainer = ElectricCyan,
    secondary = ElectricCyan,
    onSecondary = DeepNavy,
    secondaryContainer = Color(0xFF0F2942),
    onSecondaryContainer = Color(0xFFBAE6FD),
    tertiary = LankaGold,
    background = OledBackground,
    onBackground = DarkTextPrimary,
    surface = OledSurface,
    onSurface = DarkTextPrimary,
    surfaceVariant = OledSurfaceVariant,
    onSurfaceVariant = DarkTextSecondary,
    error = BreakingCrimson,
    onError = Color.White,
    outline = Color(0xFF283548)
)

// ─── Warm Sepia Color Scheme ──────────────────────────────────────────────────
private val WarmSepiaColorScheme = lightColorScheme(
    primary = SepiaAccent,
    onPrimary = Color.White,
    primaryContainer = SepiaSurfaceVariant,
    onPrimaryContainer = SepiaTextPrimary,
    secondary = Color(0xFF7C4A15), // Sepia secondary
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFEAD9BA),
    onSecondaryContainer = SepiaTextPrimary,
    tertiary = DeepNavy,
    background = SepiaBackground,
    onBackground = SepiaTextPrimary,
    surface = SepiaSurface,
    onSurface = SepiaTextPrimary,
    surfaceVariant = SepiaSurfaceVariant,
    onSurfaceVariant = SepiaTextSecondary,
    error = BreakingCrimson,
    onError = Color.White,
    outline = Color(0xFFCBB793)
)

// ─── Composition Locals ───────────────────────────────────────────────────────
/** Provides current ReadingTheme to any child composable without prop-drilling. */
val LocalReadingTheme = staticCompositionLocalOf { ReadingTheme.OLED_DARK }

// ─── Theme Composable ────────────────────────────────────────────────────────
@Composable
fun FlexLanka360Theme(
    readingTheme: ReadingTheme = ReadingTheme.OLED_DARK,
    useDynamicColor: Boolean = false,
    useSerifTypography: Boolean = false,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val colorScheme = when {
        // Dynamic schemes need API 31 (S), so this branch runs only when the flag is set and the
        // device is at least that version.
        useDynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (readingTheme == ReadingTheme.OLED_DARK)
                // Keeps the wallpaper-derived dark colors but forces a true black background, so
                // OLED_DARK stays black even with dynamic color.
                dynamicDarkColorScheme(context).copy(background = OledBackground)
            else dynamicLightColorScheme(context)
        readingTheme == ReadingTheme.OLED_DARK -> OledDarkColorScheme
        readingTheme == ReadingTheme.WARM_SEPIA -> WarmSepiaColorScheme
        else -> CrispLightColorScheme
    }

    val view = LocalView.current
    // Edit mode is true in the layout preview, where there is no Activity window to style.
    if (!view.isInEditMode) {
        // Keyed on all three inputs, so a theme or scheme change yields a new lambda holding the
        // new colors.
        val updateStatusBar: () -> Unit = remember(readingTheme, view, colorScheme) {
            updateBars@{
                // If the view's context is not itself an Activity, the lambda returns without
                // touching any window.
                val window = (view.context as? Activity)?.window ?: return@updateBars
                window.statusBarColor = colorScheme.background.toArgb()
                window.navigationBarColor = colorScheme.surface.toArgb()
                // True for every theme except OLED_DARK, so light bars get dark icons and the
                // black OLED bars get light icons.
                val isLightTheme = readingTheme != ReadingTheme.OLED_DARK
                WindowCompat.getInsetsController(window, view).apply {
                    isAppearanceLightStatusBars = isLightTheme
                    isAppearanceLightNavigationBars = isLightTheme
                }
            }
        }
        // SideEffect runs after each committed composition, so the window is never changed by a
        // composition that is later discarded.
        SideEffect(updateStatusBar)
    }

    // A static local is not tracked per reader, so a new value recomposes all content under this
    // provider.
    CompositionLocalProvider(LocalReadingTheme provides readingTheme) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = flexLankaTypography(useSerifTypography),
            content = content
        )
    }
}
