/*
 * Fetches the song catalogue, artist list and genre list over HTTP GET, turns the JSON into WpSong
 * and WpTerm objects, and sends play counts with POST. Each public suspend function switches to
 * the IO dispatcher and wraps its work in runCatching. Network errors, rejected HTTP statuses and
 * malformed JSON therefore come back as a failed Result instead of being thrown. fetchSongs writes
 * the raw song response to an app-private file, and loadCachedSongs reads that file back. Until a
 * fetch has written it, loadCachedSongs returns an empty list.
 */
package com.belrinor.player.online

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pulls the music catalogue from the WordPress plugin's REST endpoints.
 * fetchSongs() hits /wp-json/dx-music/v1/songs?per_page=100 and caches the
 * response on disk so loadCachedSongs() can serve it offline. Artists and
 * genres come from their own endpoints.
 */
class WpMusicRepository(private val context: Context) {

    companion object {
        private const val UA = "MediaPlayerApp/3.0 (Android)"
        private const val API_URL = "https://music.example/wp-json/dx-music/v1/songs?per_page=100"
        private const val CACHE_FILE = "wp_songs_cache.json"
    }

    /**
     * Only status 200 counts as success, so even another 2xx code throws. The disconnect in
     * finally runs on both paths. Callers need to catch the exception; the public fetchers do this
     * through runCatching.
     */
    private fun httpGet(url: String): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 15_000
            requestMethod = "GET"
            setRequestProperty("User-Agent", UA)
        }
        try {
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("Server responded with ${conn.responseCode}")
            }
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    /**
     * The opt getters never throw on a missing key: strings become "", ints become 0 and featured
     * becomes false. A missing artists or genres array becomes an empty list, so a partial record
     * still yields a WpSong.
     */
    private fun parseSong(song: JSONObject): WpSong {
        val artistsArr = song.optJSONArray("artists")
        val artists = buildList {
            if (artistsArr != null) {
                for (i in 0 until artistsArr.length()) add(artistsArr.optString(i))
            }
        }
        val genresArr = song.optJSONArray("genres")
        val genres = buildList {
            if (genresArr != null) {
                for (i in 0 until genresArr.length()) add(genresArr.optString(i))
            }
        }
        return WpSong(
            id = song.optInt("id"),
            title = song.optString("title"),
            artist = song.optString("artist"),
            artists = artists,
            album = song.optString("album"),
            playUrl = song.optString("play_url"),
            downloadUrl = song.optString("download_url"),
            coverUrl = song.optString("cover_url"),
            duration = song.optInt("duration"),
            durationText = song.optString("duration_text"),
            genre = song.optString("genre"),
            genres = genres,
            featured = song.optBoolean("featured"),
            plays = song.optInt("plays"),
            date = song.optString("date"),
            lyrics = song.optString("lyrics"),
        )
    }

    /**
     * The body must be a JSON object; if it is not, the constructor throws. A missing "songs" key
     * gives an empty list, but any element that is not an object makes getJSONObject throw and
     * fails the whole parse.
     */
    private fun parseSongs(json: String): List<WpSong> {
        val root = JSONObject(json)
        val arr = root.optJSONArray("songs") ?: JSONArray()
        val out = ArrayList<WpSong>(arr.length())
        for (i in 0 until arr.length()) {
            out.add(parseSong(arr.getJSONObject(i)))
        }
        return out
    }

    /**
     * Unlike parseSongs, this expects the body itself to be a JSON array.
     */
    private fun parseTerms(json: String): List<WpTerm> {
        val arr = JSONArray(json)
        val out = ArrayList<WpTerm>(arr.length())
        for (i in 0 until arr.length()) {
            val term = arr.getJSONObject(i)
            out.add(
                WpTerm(
                    id = term.optInt("id"),
                    name = term.optString("name"),
                    slug = term.optString("slug"),
                    count = term.optInt("count"),
                )
            )
        }
        return out
    }

    /**
     * fetchArtists and fetchGenres differ only in endpoint; neither is cached, so offline they
     * return a failure.
     */
    suspend fun fetchArtists(): Result<List<WpTerm>> = withContext(Dispatchers.IO) {
        runCatching { parseTerms(httpGet("https://music.example/wp-json/dx-music/v1/artists")) }
    }

    suspend fun fetchGenres(): Result<List<WpTerm>> = withContext(Dispatchers.IO) {
        runCatching { parseTerms(httpGet("https://music.example/wp-json/dx-music/v1/genres")) }
    }

    /**
     * This repeats httpGet inline because the raw body is needed for the cache as well as for
     * parsing.
     */
    suspend fun fetchSongs(): Result<List<WpSong>> = withContext(Dispatchers.IO) {
        runCatching {
            val conn = (URL(API_URL).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000
                readTimeout = 15_000
                requestMethod = "GET"
                setRequestProperty("User-Agent", UA)
            }
            try {
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IllegalStateException("Server responded with ${conn.responseCode}")
                }
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                // Parsing comes before the cache write. If the body fails to parse, the exception
                // skips the write and the previous cache file stays as it was.
                val songs = parseSongs(body)
                // Best-effort cache; failures are swallowed.
                runCatching {
                    // MODE_PRIVATE replaces the file contents rather than appending, so the cache
                    // only ever holds the latest good response.
                    context.openFileOutput(CACHE_FILE, Context.MODE_PRIVATE).use {
                        it.write(body.toByteArray(Charsets.UTF_8))
                    }
                }
                songs
            } finally {
                conn.disconnect()
            }
        }
    }

    /** Returns whatever's in the on-disk cache, or an empty list if it can't be read. */
    fun loadCachedSongs(): List<WpSong> {
        // This is not a suspend function and does not switch dispatchers, so the file read runs on
        // the caller's thread. A missing file and a corrupt one both give an empty list.
        return runCatching {
            context.openFileInput(CACHE_FILE).use { stream ->
                parseSongs(stream.bufferedReader().use { it.readText() })
            }
        }.getOrElse { emptyList() }
    }

    /** Bumps the server-side play counter; fails on a non-2xx response. */
    suspend fun recordPlay(songId: Int): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val conn = (URL("https://music.example/wp-json/dx-music/v1/play/$songId")
                .openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 8_000
                readTimeout = 8_000
                doOutput = true
                setRequestProperty("User-Agent", UA)
            }
            try {
                // An empty body is written so the request goes out as a POST before the status is
                // read.
                conn.outputStream.use { it.write(ByteArray(0)) }
                // Any 2xx status is accepted here, while the GET calls accept only 200.
                if (conn.responseCode !in 200..299) {
                    throw IllegalStateException("play track failed: ${conn.responseCode}")
                }
                Unit
            } finally {
                conn.disconnect()
            }
        }
    }
}

/**
 * Maps a WpSong to an OnlineTrack, using a fixed artist fallback.
 */
fun WpSong.toOnlineTrack() = OnlineTrack(
    "online_$id",
    title,
    artist.ifBlank { "سرور موسیقی" },
    playUrl,
    coverUrl.takeIf { it.isNotBlank() },
    lyrics.takeIf { it.isNotBlank() }
)
