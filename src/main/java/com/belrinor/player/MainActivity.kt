/*
 * Sets up the app's single screen. On creation it enables edge-to-edge drawing, calls
 * LicenseManager.init with the activity, asks for any missing media, notification and Bluetooth
 * permissions, then sets the content to RootScreen inside BelrinorPlayerTheme. The permission
 * launcher is a field, so it is registered before the activity starts, as
 * registerForActivityResult requires. The grant result is ignored, so later code must check
 * permissions itself.
 */
package com.belrinor.player

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.currentComposer
import com.belrinor.player.audio.LicenseManager
import com.belrinor.player.ui.theme.BelrinorPlayerTheme
import unnamed.RootScreen

class MainActivity : ComponentActivity() {

    // The result is not used; permissions are only requested at startup
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    /**
     * Collects only permissions not yet granted, so a fully granted device sees no dialog.
     * Example: on API 33 with audio already granted, it asks for notifications and both Bluetooth
     * permissions.
     */
    private fun requestRequiredPermissions() {
        val permissions = mutableListOf<String>()

        // From API 33 media-audio and notification permissions apply; older versions ask for
        // READ_EXTERNAL_STORAGE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(android.Manifest.permission.READ_MEDIA_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissions += android.Manifest.permission.READ_MEDIA_AUDIO
            }
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissions += android.Manifest.permission.POST_NOTIFICATIONS
            }
        } else {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissions += android.Manifest.permission.READ_EXTERNAL_STORAGE
            }
        }

        // Bluetooth runtime permissions exist from API 31, checked apart from the storage branch
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissions += android.Manifest.permission.BLUETOOTH_CONNECT
            }
            if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissions += android.Manifest.permission.BLUETOOTH_SCAN
            }
        }

        // Skips launching when nothing is missing.
        if (permissions.isNotEmpty()) {
            permissionLauncher.launch(permissions.toTypedArray())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // License setup runs before the permission request and before content is set.
        LicenseManager.init(this)
        requestRequiredPermissions()
        setContent {
            BelrinorPlayerTheme {
                RootScreen.AppRoot(currentComposer, 0)
            }
        }
    }
}
