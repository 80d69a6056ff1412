/*
 * Drives the Audio switch feature two ways: through the Compose UI, and directly through
 * SpeakerControlViewModel against Robolectric's Bluetooth adapter with one scripted LE speaker. In
 * the UI, a rejected licence code keeps the panel's device search hidden, and cancelling returns
 * to the Equalizer list. The view-model test calls its steps in a fixed order and idles the main
 * looper after each one, so that posted work settles before the notice, device list and connection
 * state are read.
 */
package com.belrinor.player

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.belrinor.player.audio.LicenseManager
import com.belrinor.player.viewmodels.SpeakerControlViewModel
import com.belrinor.player.viewmodels.UiListState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.EqualizerTab

/** Equalizer → Audio switch: the licence gate; behind it, search, connect, commands and disconnect against a stand-in speaker. */
@RunWith(RobolectricTestRunner::class)
class AudioSwitchTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The Audio switch entry sits below the visible area, so it has to be scrolled to before the
     * click; the licence dialog must open before any panel content.
     */
    @Test fun panelOpensBehindLicenceGate() {
        rule.onNodeWithText(EqualizerTab.instance.label).performClick()
        rule.onNodeWithText("Audio switch").performScrollTo().performClick()
        rule.onNodeWithText("فعال‌سازی لایسنس").assertExists()
        // hasSetTextAction matches the dialog's text field; this code must be refused, so
        // isLicensed stays false and the device search button never appears.
        rule.onNode(hasSetTextAction()).performTextInput("AAAAAAAAAAAAAAAA")
        rule.onNodeWithText("فعال‌سازی").performClick()
        rule.onNodeWithText("کد لایسنس نامعتبر است").assertExists()
        assertFalse(LicenseManager.isLicensed())
        rule.onNodeWithText("جستجوی دستگاه‌ها").assertDoesNotExist()
        // Cancelling closes the dialog and leaves the Equalizer list with its Audio switch entry
        // still there.
        rule.onNodeWithText("انصراف").performClick()
        rule.onNodeWithText("Audio switch").assertExists()
    }

    @Test fun searchConnectCommandsDisconnect() {
        val app = rule.activity.application
        // Both Bluetooth runtime permissions are granted and the adapter is switched on before the
        // view model is created.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        // The stand-in speaker: advertises once, and accepts a GATT connection.
        val speaker = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(speaker).setName("Box")
        // A single scan result with RSSI -50; the scan log line must start with the device name
        // followed by its address.
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(speaker, null, -50, 0L))
        // Every GATT connect attempt is answered at once with a successful connected state, so
        // connect() ends connected.
        shadowOf(speaker).setGattConnectionInterceptor {
            shadowOf(speaker).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        }
        val vm = SpeakerControlViewModel(app)
        // Five seconds of looper time per step lets delayed main-looper tasks scheduled by that
        // step run before its result is checked.
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) }

        // With no connection yet, a command only produces the not-connected notice.
        vm.playPause(); idle()
        assertEquals("اسپیکر متصل نیست.", vm.notice.value)
        vm.searchDevices(); idle()
        assertEquals(listOf("00:11:22:33:44:55"), vm.discoveredDevices.value.map { it.address })
        assertTrue(vm.scanLog.value.single().startsWith("Box 00:11:22:33:44:55"))
        assertEquals("جستجو تمام شد؛ لیست دستگاه‌ها را ببینید.", vm.notice.value)

        vm.connect(); idle()
        assertEquals("به اسپیکر متصل شد.", vm.notice.value)
        assertEquals("Box", vm.speakerState.value.deviceName)
        // next() has no command set up, so it only posts a notice; refreshFileList likewise
        // reports the list as Unsupported.
        vm.next(); idle()
        assertTrue(vm.notice.value!!.startsWith("این دستور هنوز تنظیم نشده"))
        vm.refreshFileList(); idle()
        assertEquals(UiListState.Unsupported, vm.listState.value)

        vm.disconnect(); idle()
        assertFalse(vm.speakerState.value.connected)
        assertEquals("اتصال قطع شد.", vm.notice.value)
        // A string that is not a Bluetooth address is refused with the invalid-address notice.
        vm.connectManual("not an address"); idle()
        assertEquals("آدرس دستگاه نامعتبر است.", vm.notice.value)
    }
}
