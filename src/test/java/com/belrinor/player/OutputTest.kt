/*
 * Exercises the Output tab on Robolectric's audio and Bluetooth shadows. Two output devices are
 * listed, the volume slider is driven to full, the adapter and one output are renamed through
 * dialogs, and a discovered device is paired. The UI test grants permissions, enables the adapter
 * and installs the outputs before opening the tab. A second test calls BluetoothRepository and
 * AudioOutputManager directly with the adapter off and with blank or missing names, and expects
 * each call to return false.
 */
package com.belrinor.player

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.belrinor.player.bluetooth.AudioOutputManager
import com.belrinor.player.bluetooth.BluetoothRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers
import unnamed.OutputTab

/** Output tab: outputs listed, volume, Bluetooth name and nicknames, scan and pairing (Robolectric's radio). */
@RunWith(RobolectricTestRunner::class)
class OutputTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    // The builder has no product name; AudioDeviceInfo reads it from its port.
    private fun out(type: Int, name: String) = AudioDeviceInfoBuilder.newBuilder().setType(type).build()
        .also { ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(it, "mPort"), "mName", name) }

    @Test fun outputsVolumeNamesScanAndPair() {
        val app = rule.activity.application
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = rule.activity.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val audio = rule.activity.getSystemService(AudioManager::class.java)!!
        // The A2DP output must appear both in the list and as the active output at the top, hence
        // two Buds nodes.
        shadowOf(audio).setOutputDevices(listOf(out(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, "Speaker"), out(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, "Buds")))
        rule.onNodeWithText(OutputTab.instance.label).performClick()
        rule.onNodeWithText("Speaker").assertExists()
        rule.onAllNodesWithText("Buds").assertCountEquals(2) // listed, and the active output on top

        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The slider is found by its current value, the stream volume as a percentage of the
        // maximum (5 of 15 gives 33.3 on 0..100); setting it to 100 must raise the stream to its
        // maximum and show 100%.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / max, 0f..100f)))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(100f) }
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        rule.onNodeWithText("100%").assertExists()

        val inDialog = hasAnyAncestor(isDialog())
        rule.onNodeWithText("تغییر نام بلوتوث").performScrollTo().performClick()
        // A blank name must leave Save disabled; a real name is then written to the adapter and
        // shown on screen.
        rule.onNode(hasSetTextAction() and inDialog).performTextReplacement(" ")
        rule.onNode(hasText("ذخیره") and inDialog).assertIsNotEnabled()
        rule.onNode(hasSetTextAction() and inDialog).performTextReplacement("Living Room")
        rule.onNode(hasText("ذخیره") and inDialog).performClick()
        assertEquals("Living Room", adapter.name)
        rule.onNodeWithText("Living Room").assertExists()

        // Index 1 picks the second rename entry, which the following checks show belongs to Buds;
        // after saving, Car replaces Buds both in the list and as the active output.
        rule.onAllNodesWithText("تغییر نام نمایشی دستگاه")[1].performScrollTo().performClick()
        rule.onNode(hasSetTextAction() and inDialog).performTextReplacement("Car")
        rule.onNode(hasText("ذخیره") and inDialog).performClick()
        rule.onAllNodesWithText("Car").assertCountEquals(2)
        rule.onNodeWithText("Buds").assertDoesNotExist()

        // The scan is started first, so the ACTION_FOUND broadcast reaches a running discovery,
        // and the Stop button must be showing.
        rule.onNodeWithText("جستجوی دستگاه‌ها").performScrollTo().performClick()
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("Box")
        // setCreatedBond(true) makes bonding succeed, so the pair button leaves the device bonded
        // and offers connect.
        shadowOf(device).setCreatedBond(true)
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        rule.onNodeWithText("توقف").assertExists()
        rule.onNodeWithText("جفت‌سازی").performScrollTo().performClick()
        assertEquals(BluetoothDevice.BOND_BONDED, device.bondState)
        rule.onNodeWithText("اتصال").assertExists()
    }

    @Test fun refusalsWithoutRadioOrName() {
        val app = rule.activity.application
        val bt = BluetoothRepository(app)
        // This test never enables the adapter, so scanning is refused; a malformed address cannot
        // be paired.
        assertFalse(bt.startScan()) // adapter off
        assertFalse(bt.pair("not an address"))
        val manager = AudioOutputManager(app)
        // A nickname needs a device name and non-blank text; a blank adapter name is refused as
        // well.
        assertFalse(manager.setNickname(null, "X"))
        assertFalse(manager.setNickname("Buds", " "))
        assertFalse(manager.setBluetoothName("  "))
    }
}
