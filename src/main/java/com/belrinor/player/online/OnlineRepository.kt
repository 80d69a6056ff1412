/*
 * Fetches a JSON index over HTTP and turns each entry into an OnlineTrack whose URL points at a
 * file beside the index. One base URL, from the system property or else BrandConfig, feeds both
 * the index request and every track URL. Work runs on the IO dispatcher, and any failure becomes a
 * failed Result.
 */
package com.belrinor.player.online

import com.belrinor.player.brand.BrandConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class OnlineRepository {

    companion object {
        /**
         * System property that, when set, replaces BrandConfig.ONLINE_BASE_URL (same form:
         * percent-encoded, no trailing slash), e.g. to point at the index server in stubs/.
         */
        const val BASE_URL_PROPERTY = "com.belrinor.player.online_base_url"
    }

    suspend fun fetchTracks(): Result<List<OnlineTrack>> = withContext(Dispatchers.IO) {
        runCatching {
            val override = System.getProperty(BASE_URL_PROPERTY)
            val baseUrl = override ?: BrandConfig.ONLINE_BASE_URL
            // With an override, the index URL is built the same way ONLINE_INDEX_URL is built from
            // ONLINE_BASE_URL.
            val url = URL(if (override != null) "$override/index.json" else BrandConfig.ONLINE_INDEX_URL)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 10_000
            conn.readTimeout    = 15_000
            conn.requestMethod  = "GET"
            try {
                // A non-200 status throws here, so runCatching reports it as a failure.
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IllegalStateException("Server responded with ${conn.responseCode}")
                }
                val json = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                val index   = JSONObject(json)
                // A missing artist gives an empty string shared by every track; a missing tracks
                // array or file field throws and fails the whole fetch.
                val artist  = index.optString("artist", "")
                val tracksArr = index.getJSONArray("tracks")
                buildList {
                    for (i in 0 until tracksArr.length()) {
                        val entry = tracksArr.getJSONObject(i)
                        val file = entry.getString("file")
                        // Percent-encode the filename
                        val encodedFile = URLEncoder.encode(file, "UTF-8")
                            .replace("+", "%20")  // URLEncoder uses + for spaces, we want %20
                        // Ids follow array position, e.g. the third entry becomes online_2; the
                        // title falls back to the raw file name.
                        add(
                            OnlineTrack(
                                id     = "online_$i",
                                title  = entry.optString("title", file),
                                artist = artist,
                                url    = "$baseUrl/$encodedFile"
                            )
                        )
                    }
                }
            } finally {
                // Runs on success and on throw, before runCatching wraps the outcome.
                conn.disconnect()
            }
        }
    }
}
