/*
 * Orderings that can be chosen for locally listed tracks.
 */
package com.belrinor.player.viewmodels

enum class SortOption {
    NAME_ASC,
    NAME_DESC,
    ARTIST_ASC,
    DURATION_LONG,
    DURATION_SHORT,
    NEWEST
}
