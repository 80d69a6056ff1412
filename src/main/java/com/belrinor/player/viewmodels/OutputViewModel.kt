/*
 * Gives the UI the audio-output state from AudioOutputManager and the Bluetooth state from
 * BluetoothRepository, and forwards user actions to them. Both sources are started when the view
 * model is created and stopped in onCleared, so they run for the view model's lifetime. Opening
 * the system Bluetooth settings is handled here and reports success as a Boolean.
 */
package com.belrinor.player.viewmodels

import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import com.belrinor.player.bluetooth.AudioOutputManager
import com.belrinor.player.bluetooth.BluetoothRepository
import com.belrinor.player.bluetooth.BtDevice
import com.belrinor.player.bluetooth.Output
import kotlinx.coroutines.flow.StateFlow

class OutputViewModel(application: Application) : AndroidViewModel(application) {
    private val manager = AudioOutputManager(application)
    private val bluetooth = BluetoothRepository(application)

    /**
     * These are the managers' own flow instances re-exposed, so the UI sees every update they
     * publish.
     */
    val output: StateFlow<Output> = manager.output
    val devices: StateFlow<List<Output>> = manager.devices
    val volumePercent: StateFlow<Int> = manager.volumePercent
    val bluetoothEnabled: StateFlow<Boolean> = manager.bluetoothEnabled
    val bluetoothName: StateFlow<String> = manager.bluetoothName
    val btDevices: StateFlow<List<BtDevice>> = bluetooth.devices
    val btScanning: StateFlow<Boolean> = bluetooth.scanning
    val btEnabled: StateFlow<Boolean> = bluetooth.enabled

    init {
        manager.start()
        bluetooth.start()
    }

    override fun onCleared() {
        manager.stop()
        bluetooth.stop()
        // Both sources are stopped before the base class is cleared.
        super.onCleared()
    }

    fun refresh() = manager.refresh()
    fun openPicker(): Boolean = manager.openOutputPicker()
    fun setVolume(percent: Int) = manager.setVolumePercent(percent)
    fun setBtName(name: String): Boolean = manager.setBluetoothName(name)
    fun setNickname(original: String?, nickname: String): Boolean =
        manager.setNickname(original, nickname)

    /**
     * Returns true once startActivity returns and false if anything is thrown, for example when no
     * activity handles the settings action.
     */
    fun openBluetoothSettings(): Boolean = try {
        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS).apply {
            // The activity is started from the Application context rather than an Activity, which
            // needs this flag.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        getApplication<Application>().startActivity(intent)
        true
    } catch (_: Throwable) {
        false
    }

    fun startScan(): Boolean = bluetooth.startScan()
    fun stopScan() = bluetooth.stopScan()
    fun pairDevice(address: String): Boolean = bluetooth.pair(address)
}
