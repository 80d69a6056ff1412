package com.belrinor.player.ui.screens

/**
 * This enum is private, so only code in this file can use it.
 */
private enum class LibraryFilter {
    ALL,
    LOCAL,
    ONLINE,
}
