/*
 * Builds each online row's key from the index and items[index]; an out-of-range index throws.
 */
package com.belrinor.player.ui.screens

import com.belrinor.player.online.OnlineTrack

class OnlineKeyFunction(
    private val key: (Int, OnlineTrack) -> Any,
    private val items: List<OnlineTrack>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
