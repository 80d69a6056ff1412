package com.belrinor.player.bluetooth

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// PLACEHOLDER: replaced by the output job.
data class Output(val name: String)
data class BtDevice(val name: String, val address: String)

class AudioOutputManager(context: Context) {
    val output: StateFlow<Output> = MutableStateFlow(Output(""))
    val devices: StateFlow<List<Output>> = MutableStateFlow(emptyList())
    val volumePercent: StateFlow<Int> = MutableStateFlow(0)
    val bluetoothEnabled: StateFlow<Boolean> = MutableStateFlow(false)
    val bluetoothName: StateFlow<String> = MutableStateFlow("")
    fun start() {}
    fun stop() {}
    fun refresh() {}
    fun openOutputPicker(): Boolean = false
    fun setVolumePercent(percent: Int) {}
    fun setBluetoothName(name: String): Boolean = false
    fun setNickname(original: String?, nickname: String): Boolean = false
}

class BluetoothRepository(context: Context) {
    val devices: StateFlow<List<BtDevice>> = MutableStateFlow(emptyList())
    val scanning: StateFlow<Boolean> = MutableStateFlow(false)
    val enabled: StateFlow<Boolean> = MutableStateFlow(false)
    fun start() {}
    fun stop() {}
    fun startScan(): Boolean = false
    fun stopScan() {}
    fun pair(address: String): Boolean = false
}
