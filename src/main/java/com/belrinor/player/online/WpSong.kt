/*
 * Holds one song's metadata as an immutable value, including playback, download and cover URLs,
 * and its duration both as a number and as text.
 */
package com.belrinor.player.online

/**
 * Lyrics defaults to an empty string, so callers may leave it out.
 */
data class WpSong(
    val id: Int,
    val title: String,
    val artist: String,
    val artists: List<String>,
    val album: String,
    val playUrl: String,
    val downloadUrl: String,
    val coverUrl: String,
    val duration: Int,
    val durationText: String,
    val genre: String,
    val genres: List<String>,
    val featured: Boolean,
    val plays: Int,
    val date: String,
    val lyrics: String = "",
)
