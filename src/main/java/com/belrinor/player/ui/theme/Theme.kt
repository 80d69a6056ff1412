/*
 * Builds a light or dark Material 3 colour scheme from the system setting and forces a
 * right-to-left layout around it for all content.
 */
package com.belrinor.player.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Secondary is shared by both schemes, while Primary is used only by the light one.
 */
private val Primary = Color(0xFF6A3DE8)
private val Secondary = Color(0xFF00A3A3)

/** The app's Material 3 theme, laid out right to left for its Persian text. */
@Composable
fun BelrinorPlayerTheme(content: @Composable () -> Unit) {
    // Dark mode uses a lighter primary with a dark onPrimary; any colour not passed keeps the
    // Material default.
    val colors = if (isSystemInDarkTheme()) {
        darkColorScheme(primary = Color(0xFFB9A2FF), onPrimary = Color(0xFF23005C), secondary = Secondary)
    } else {
        lightColorScheme(primary = Primary, onPrimary = Color.White, secondary = Secondary)
    }
    // The provider wraps MaterialTheme, so every composable inside lays out right to left whatever
    // the device locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        MaterialTheme(colorScheme = colors, content = content)
    }
}
