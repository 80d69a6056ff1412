/*
 * Downloads a JSON update manifest on the IO dispatcher and compares its versionCode with the
 * installed app's version code. It returns UpdateInfo only when the remote code is strictly
 * greater. A non-200 response or any exception returns null, so callers cannot tell a failure
 * apart from being up to date.
 */
package com.belrinor.player.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object UpdateChecker {

    private const val UPDATE_URL = "https://updates.example/dl/update.json"

    suspend fun checkForUpdate(context: Context): UpdateInfo? = withContext(Dispatchers.IO) {
        try {
            val currentVersion = getCurrentVersionCode(context)
            val url = URL(UPDATE_URL)
            val connection = url.openConnection() as HttpURLConnection
            connection.apply {
                connectTimeout = 8000
                readTimeout = 8000
                requestMethod = "GET"
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) { connection.disconnect(); return@withContext null }

            val json = try { connection.inputStream.bufferedReader().use { it.readText() } } finally { connection.disconnect() }
            val manifest = JSONObject(json)
            // A missing or non-numeric versionCode becomes 0, so the result is null whenever the
            // installed code is 0 or more.
            val remoteVersionCode = manifest.optInt("versionCode", 0)

            // Example: installed 12 and remote 13 gives UpdateInfo, while remote 12 or 11 gives
            // null.
            if (remoteVersionCode > currentVersion) {
                UpdateInfo(
                    version = manifest.optString("version"),
                    versionCode = remoteVersionCode,
                    downloadUrl = manifest.optString("downloadUrl"),
                    changelog = manifest.optString("changelog"),
                    releaseDate = manifest.optString("releaseDate")
                )
            } else null
        } catch (e: Exception) {
            null // silently fail
        }
    }

    @Suppress("DEPRECATION")
    private fun getCurrentVersionCode(context: Context): Int {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // From API 28 versionCode is deprecated, and toInt() keeps only the low 32 bits of
            // longVersionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                pInfo.longVersionCode.toInt()
            else
                pInfo.versionCode
        } catch (_: PackageManager.NameNotFoundException) { 0 }
    }
}
