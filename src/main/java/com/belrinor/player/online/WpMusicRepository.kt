/*
 * Maps a WpSong to an OnlineTrack, using a fixed artist fallback.
 */
package com.belrinor.player.online

fun WpSong.toOnlineTrack() = OnlineTrack(
    "online_$id",
    title,
    artist.ifBlank { "سرور موسیقی" },
    playUrl,
    coverUrl.takeIf { it.isNotBlank() },
    lyrics.takeIf { it.isNotBlank() }
)
