/*
 * Update details parsed from the remote manifest by UpdateChecker.
 */
package com.belrinor.player.util

data class UpdateInfo(
    val version: String,
    val versionCode: Int,
    val downloadUrl: String,
    val changelog: String,
    val releaseDate: String
)
