/*
 * Saves the latest LastSession to a private SharedPreferences file and reads it back. init must
 * run first: before that, save does nothing and load returns null.
 */
package com.belrinor.player.audio

import android.content.Context
import android.content.SharedPreferences

object PlaybackStateStore {
    private var prefs: SharedPreferences? = null
    fun init(context: Context) { if (prefs == null) prefs = context.applicationContext.getSharedPreferences("belrinor_prefs", Context.MODE_PRIVATE) }
    fun save(session: LastSession) { prefs?.edit()?.putString("last_media_id", session.mediaId)?.putString("last_title", session.title)?.putString("last_artist", session.artist)?.putString("last_uri", session.uri)?.putLong("last_position", session.position)?.apply() }
    /**
     * Returns null if the uri or the media id is missing. A missing title or artist becomes "",
     * and a missing position becomes 0.
     */
    fun load(): LastSession? { val prefs = prefs ?: return null; val uri = prefs.getString("last_uri", null) ?: return null; val mediaId = prefs.getString("last_media_id", null) ?: return null; val title = prefs.getString("last_title", "") ?: ""; val artist = prefs.getString("last_artist", "") ?: ""; val position = prefs.getLong("last_position", 0L); return LastSession(mediaId, title, artist, uri, position) }
}
