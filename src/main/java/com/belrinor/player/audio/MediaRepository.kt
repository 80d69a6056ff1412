/*
 * Reads the device's MediaStore for audio rows flagged as music and turns each row into a Track,
 * sorted by title. It also builds album-art content URIs from an album id. loadTracks runs one
 * synchronous content-resolver query on the calling thread.
 */
package com.belrinor.player.audio

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

class MediaRepository(private val context: Context) {

    fun loadTracks(): List<Track> {
        val out = mutableListOf<Track>()
        // From Android Q onward, the query targets the external volume collection. Older releases
        // use EXTERNAL_CONTENT_URI directly.
        val collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION,
        )
        // Rows whose IS_MUSIC flag is 0 are left out.
        val selection = "${MediaStore.Audio.Media.IS_MUSIC} != 0"
        val sort = MediaStore.Audio.Media.TITLE + " ASC"

        // If query returns null, the block is skipped and an empty list comes back. use closes the
        // cursor even if a column lookup throws.
        context.contentResolver.query(collection, projection, selection, null, sort)?.use { c ->
            val idCol = c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
            val titleCol = c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
            val artistCol = c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)
            val albumCol = c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)
            val albumIdCol = c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)
            val durCol = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)

            while (c.moveToNext()) {
                val id = c.getLong(idCol)
                // A null album id stays null, so albumArtUri later returns null instead of a URI.
                val albumId = if (c.isNull(albumIdCol)) null else c.getLong(albumIdCol)
                // Null text columns become "". The URI is always built on EXTERNAL_CONTENT_URI
                // plus the row id, whichever collection was queried.
                out += Track(
                    id = id,
                    title = c.getString(titleCol) ?: "",
                    artist = c.getString(artistCol) ?: "",
                    album = c.getString(albumCol) ?: "",
                    albumId = albumId,
                    durationMs = c.getLong(durCol),
                    uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id
                    ),
                )
            }
        }
        return out
    }

    fun albumArtUri(albumId: Long?): Uri? = albumId?.let {
        ContentUris.withAppendedId(
            Uri.parse("content://media/external/audio/albumart"), it
        )
    }
}
