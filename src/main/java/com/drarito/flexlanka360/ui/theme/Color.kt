package com.drarito.flexlanka360.ui.theme

import androidx.compose.ui.graphics.Color

// ═══════════════════════════════════════════════════════════════════════════
// FlexLanka360 — Central Color Palette
//
// Theme color schemes (Theme.kt) reference these tokens.
// ═══════════════════════════════════════════════════════════════════════════

// ─── Brand Palette ───────────────────────────────────────────────────────────
val DeepNavy        = Color(0xFF0A0F1E)   // Primary brand dark / Crisp Light primary
val SlateSurface    = Color(0xFF111827)   // Dark slate surface
val SlateVariant    = Color(0xFF1E293B)   // OLED Dark container
val ElectricCyan    = Color(0xFF00D2FF)   // Accent / Secondary (OLED Dark primary)
val CyanMuted       = Color(0xFF0284C7)   // Secondary on Light theme
/**
 * Used as the error color in all three schemes, always paired with white onError text.
 */
val BreakingCrimson = Color(0xFFE63946)   // Error / alert
/**
 * Tertiary in Crisp Light and OLED Dark only; Warm Sepia uses DeepNavy as its tertiary.
 */
val LankaGold       = Color(0xFFF4B942)   // Tertiary
val EmeraldGreen    = Color(0xFF10B981)   // Positive / success state

// ─── Crisp Light Theme ───────────────────────────────────────────────────────
val LightBackground      = Color(0xFFF8FAFC)   // App background
val LightSurface         = Color(0xFFFFFFFF)   // Card surface
val LightSurfaceVariant  = Color(0xFFE2E8F0)   // Surface variant
val LightTextPrimary     = Color(0xFF0F172A)   // Headlines, body
val LightTextSecondary   = Color(0xFF475569)   // Secondary text

// ─── OLED Dark Theme — Battery-saving true black ─────────────────────────────
val OledBackground       = Color(0xFF000000) // True OLED black — zero power on black pixels
/**
 * This is an alias of DeepNavy, so editing DeepNavy also changes the OLED surface and the Crisp
 * Light primary.
 */
val OledSurface          = DeepNavy // From brand palette
val OledSurfaceVariant   = Color(0xFF162032)
/**
 * Same ARGB value as LightBackground but a separate token, so changing one leaves the other as is.
 */
val DarkTextPrimary      = Color(0xFFF8FAFC)   // Primary text on dark
val DarkTextSecondary    = Color(0xFF94A3B8)   // Secondary text

// ─── Warm Sepia Theme ────────────────────────────────────────────────────────
val SepiaBackground      = Color(0xFFF5ECD8)   // Warm cream — paper tone
val SepiaSurface         = Color(0xFFEFE2C6)   // Warmer card surface
val SepiaSurfaceVariant  = Color(0xFFE4D3B1)   // Darker card variant
val SepiaAccent          = Color(0xFF9A5B13)   // Warm accent
val SepiaTextPrimary     = Color(0xFF2B2118)   // Deep dark brown for high contrast
val SepiaTextSecondary   = Color(0xFF5C4B3B)   // Soft brown for labels
