package com.belrinor.player.ui.screens

import com.belrinor.player.audio.Track

class LocalContentTypeFunction(
    private val items: List<Track>,
) : (Int) -> Any? {
    // The item is read, but no content type is given.
    override fun invoke(index: Int): Any? {
        // This read still throws for an index out of range, before null is returned.
        items[index]
        return null
    }
}
