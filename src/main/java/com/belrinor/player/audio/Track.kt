/*
 * Immutable record of one MediaStore audio row, built by MediaRepository.
 */
package com.belrinor.player.audio

import android.net.Uri

data class Track(
    val id: Long,
    val title: String,
    val artist: String,
    val album: String,
    val albumId: Long?,
    val durationMs: Long,
    val uri: Uri,
)
