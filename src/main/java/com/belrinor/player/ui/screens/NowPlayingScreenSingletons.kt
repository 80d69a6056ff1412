/*
 * Fixed pieces of the now-playing controls: skip icons tinted from the current theme's colors, and
 * a text label drawn inside a row. None takes arguments, so every call draws the same thing.
 */
package com.belrinor.player.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Drawn at 36 dp with the onBackground tint, matching nextButtonIcon.
 */
@Composable
internal fun previousButtonIcon() {
    Icon(
        imageVector = Icons.Filled.SkipPrevious,
        contentDescription = "آهنگ قبلی",
        modifier = Modifier.size(36.dp),
        tint = MaterialTheme.colorScheme.onBackground,
    )
}

/**
 * Unlike nextButtonIcon, sets no size modifier and tints with onSurfaceVariant, so it keeps Icon's
 * default size.
 */
@Composable
internal fun nextIconVariant() {
    Icon(
        imageVector = Icons.Filled.SkipNext,
        contentDescription = "آهنگ بعدی",
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
internal fun nextButtonIcon() {
    Icon(
        imageVector = Icons.Filled.SkipNext,
        contentDescription = "آهنگ بعدی",
        modifier = Modifier.size(36.dp),
        tint = MaterialTheme.colorScheme.onBackground,
    )
}

@Composable
internal fun RowScope.continueText() {
    Text("ادامه پخش")
}
