package com.belrinor.player.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.roundToInt

/** Current audio outputs, music volume and the Bluetooth adapter name, with per-device nicknames. */
class AudioOutputManager(context: Context) {
    private val app = context.applicationContext
    private val audio = app.getSystemService(AudioManager::class.java)
    private val adapter = app.getSystemService(BluetoothManager::class.java)?.adapter
    private val prefs = app.getSharedPreferences("output_nicknames", Context.MODE_PRIVATE)

    private val _output = MutableStateFlow(Output(""))
    private val _devices = MutableStateFlow<List<Output>>(emptyList())
    private val _volume = MutableStateFlow(0)
    private val _btEnabled = MutableStateFlow(false)
    private val _btName = MutableStateFlow("")

    val output: StateFlow<Output> = _output
    val devices: StateFlow<List<Output>> = _devices
    val volumePercent: StateFlow<Int> = _volume
    val bluetoothEnabled: StateFlow<Boolean> = _btEnabled
    val bluetoothName: StateFlow<String> = _btName

    private val callback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(added: Array<out AudioDeviceInfo>?) = refresh()
        override fun onAudioDevicesRemoved(removed: Array<out AudioDeviceInfo>?) = refresh()
    }

    fun start() {
        audio?.registerAudioDeviceCallback(callback, Handler(Looper.getMainLooper()))
        refresh()
    }

    fun stop() {
        audio?.unregisterAudioDeviceCallback(callback)
    }

    @SuppressLint("MissingPermission")
    fun refresh() {
        val list = audio?.getDevices(AudioManager.GET_DEVICES_OUTPUTS).orEmpty()
            .filter { it.type !in HIDDEN_TYPES }
            .map { device ->
                val original = device.productName?.toString()
                Output(
                    name = original?.let { prefs.getString(it, null) } ?: original ?: "",
                    original = original,
                    type = device.type,
                    isBluetooth = device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                )
            }
        _devices.value = list
        // Bluetooth and wired outputs take precedence over the built-in speaker, as Android routes them.
        _output.value = list.firstOrNull { it.isBluetooth }
            ?: list.firstOrNull { it.type in WIRED_TYPES }
            ?: list.firstOrNull() ?: Output("")
        _volume.value = readVolume()
        _btEnabled.value = try { adapter?.isEnabled == true } catch (_: Throwable) { false }
        _btName.value = try { adapter?.name.orEmpty() } catch (_: Throwable) { "" }
    }

    private fun readVolume(): Int {
        val am = audio ?: return 0
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return if (max <= 0) 0 else am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max
    }

    /** Android's volume panel (API 29+), else its sound settings; false if neither opens. */
    fun openOutputPicker(): Boolean {
        val actions = listOfNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Settings.Panel.ACTION_VOLUME else null,
            Settings.ACTION_SOUND_SETTINGS,
        )
        return actions.any { action ->
            try {
                app.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                true
            } catch (_: ActivityNotFoundException) {
                false
            }
        }
    }

    fun setVolumePercent(percent: Int) {
        val am = audio ?: return
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val index = (percent.coerceIn(0, 100) * max / 100f).roundToInt()
        am.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0)
        _volume.value = readVolume()
    }

    @SuppressLint("MissingPermission")
    fun setBluetoothName(name: String): Boolean {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return false
        return try {
            val ok = adapter?.setName(trimmed) == true
            if (ok) _btName.value = adapter?.name ?: trimmed
            ok
        } catch (_: Throwable) {
            false
        }
    }

    fun setNickname(original: String?, nickname: String): Boolean {
        val trimmed = nickname.trim()
        if (original.isNullOrEmpty() || trimmed.isEmpty()) return false
        prefs.edit().putString(original, trimmed).apply()
        refresh()
        return true
    }

    private companion object {
        // Not media outputs a user picks (calls, the earpiece, car buses, internal routes).
        val HIDDEN_TYPES = setOf(
            AudioDeviceInfo.TYPE_TELEPHONY, AudioDeviceInfo.TYPE_BUS, AudioDeviceInfo.TYPE_BUILTIN_EARPIECE,
            AudioDeviceInfo.TYPE_REMOTE_SUBMIX, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE,
        )
        val WIRED_TYPES = setOf(
            AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE, AudioDeviceInfo.TYPE_LINE_ANALOG,
        )
    }
}
