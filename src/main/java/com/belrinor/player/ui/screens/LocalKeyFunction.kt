/*
 * Builds each row's key by passing the index and items[index] to key.
 */
package com.belrinor.player.ui.screens

import com.belrinor.player.audio.Track

class LocalKeyFunction(
    private val key: (Int, Track) -> Any,
    private val items: List<Track>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
