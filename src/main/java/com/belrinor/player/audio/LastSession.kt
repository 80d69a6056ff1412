/*
 * Last played item and position, saved and restored by PlaybackStateStore.
 */
package com.belrinor.player.audio

data class LastSession(val mediaId: String, val title: String, val artist: String, val uri: String, val position: Long)
