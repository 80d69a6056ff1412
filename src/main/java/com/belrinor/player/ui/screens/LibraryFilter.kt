package com.belrinor.player.ui.screens

/**
 * The Library screen's source filter.
 */
internal enum class LibraryFilter {
    ALL,
    LOCAL,
    ONLINE,
}
