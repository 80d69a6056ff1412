package com.belrinor.player.ui.screens

import com.belrinor.player.online.OnlineTrack

class OnlineContentTypeFunction(
    private val items: List<OnlineTrack>,
) : (Int) -> Any? {
    // The item is read, but no content type is given.
    override fun invoke(index: Int): Any? {
        // This read still throws for an index out of range, before null is returned.
        items[index]
        return null
    }
}
