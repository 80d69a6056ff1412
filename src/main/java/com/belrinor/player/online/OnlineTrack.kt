/*
 * Holds one remote track; OnlineRepository leaves coverUrl and lyrics at null.
 */
package com.belrinor.player.online

data class OnlineTrack(
    val id: String,
    val title: String,
    val artist: String,
    val url: String,
    val coverUrl: String? = null,
    val lyrics: String? = null,
)
