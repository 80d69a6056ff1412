/*
 * Shared state ties the calls together. scanLog and devices are rebuilt by scanCallback while
 * searchDevices runs, and playerState is marked connected by the GATT callback and reset to
 * defaults by disconnect. The gatt field holds the one open connection: connectManual closes any
 * earlier connection before opening a new one, and command reads gatt to choose which failure to
 * return. connect relies on the devices found by the last search and runs a search itself when the
 * list is empty.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A Bluetooth LE speaker over Android's BLE API: a timed scan fills devices and scanLog, connect
 * opens a GATT connection and disconnect closes it. The speaker's command bytes are not known, so
 * every player command fails with UnsupportedFeatureException (or with "not connected" first).
 */
@SuppressLint("MissingPermission")
class SpeakerController(context: Context) {
    private val app = context.applicationContext
    /**
     * When no BluetoothManager or adapter is available, this is null and every search or
     * connection fails with the Bluetooth-off message.
     */
    private val adapter: BluetoothAdapter? = app.getSystemService(BluetoothManager::class.java)?.adapter

    private val _scanLog = MutableStateFlow<List<String>>(emptyList())
    val scanLog: StateFlow<List<String>> = _scanLog.asStateFlow()
    private val _devices = MutableStateFlow<List<BleDevice>>(emptyList())
    val devices: StateFlow<List<BleDevice>> = _devices.asStateFlow()
    val playerState = MutableStateFlow(PlayerState())

    private var gatt: BluetoothGatt? = null

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = BleDevice(result.device.name, result.device.address, result.rssi)
            // The log keeps a line for every report, repeats included, while devices keeps only
            // one entry per address.
            _scanLog.value = _scanLog.value + "${device.name ?: "?"} ${device.address} ${device.rssi} dBm"
            // A repeat report removes the old entry and appends the new one with its latest rssi,
            // so the list is ordered by last report; connect's firstOrNull therefore picks the
            // device whose latest report is oldest, not the strongest.
            _devices.value = _devices.value.filter { it.address != device.address } + device
        }

        override fun onScanFailed(errorCode: Int) {
            _scanLog.value = _scanLog.value + "scan failed: $errorCode"
        }
    }

    /** Scans for SCAN_WINDOW_MS; found devices replace the earlier list. */
    suspend fun searchDevices(): Result<List<BleDevice>> {
        // The chain also fails when the adapter is enabled but returns no LE scanner.
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
            ?: return Result.failure(IllegalStateException("بلوتوث خاموش است."))
        // Both lists are cleared before the scan starts, so the result holds only devices reported
        // during this scan window.
        _devices.value = emptyList()
        _scanLog.value = emptyList()
        try {
            scanner.startScan(scanCallback)
            delay(SCAN_WINDOW_MS)
            scanner.stopScan(scanCallback)
        } catch (e: SecurityException) {
            return Result.failure(IllegalStateException(PERMISSION_MESSAGE))
        }
        return Result.success(_devices.value)
    }

    /** Connects to the first device of the last search, searching first if there is none. */
    suspend fun connect(): Result<Unit> {
        // The return inside onFailure leaves connect itself, carrying the search's failure.
        if (_devices.value.isEmpty()) searchDevices().onFailure { return Result.failure(it) }
        val target = _devices.value.firstOrNull()
            ?: return Result.failure(IllegalStateException("اسپیکری پیدا نشد."))
        return connectManual(target.address)
    }

    suspend fun connectManual(address: String): Result<Unit> {
        val enabledAdapter = adapter?.takeIf { it.isEnabled }
            ?: return Result.failure(IllegalStateException("بلوتوث خاموش است."))
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return Result.failure(IllegalArgumentException("آدرس دستگاه نامعتبر است."))
        }
        // Any earlier connection is closed and playerState is reset before the new attempt, so at
        // most one GATT connection is held.
        disconnect()
        val device = enabledAdapter.getRemoteDevice(address)
        val result = CompletableDeferred<Boolean>()
        val opened = try {
            // autoConnect is false, so this is a direct connection attempt over LE; connectGatt
            // may return null, which fails right away.
            device.connectGatt(app, false, gattCallback(device, result), BluetoothDevice.TRANSPORT_LE)
        } catch (e: SecurityException) {
            return Result.failure(IllegalStateException(PERMISSION_MESSAGE))
        } ?: return Result.failure(IllegalStateException("اتصال برقرار نشد."))
        // gatt is set before waiting, so the callback's identity check can match this connection,
        // and disconnect can close it after a timeout.
        gatt = opened
        // Both a timeout (null) and a reported failure (false) close the connection and fail; the
        // wait lasts at most 10 seconds.
        if (withTimeoutOrNull(CONNECT_TIMEOUT_MS) { result.await() } != true) {
            disconnect()
            return Result.failure(IllegalStateException("اتصال برقرار نشد."))
        }
        return Result.success(Unit)
    }

    private fun gattCallback(device: BluetoothDevice, result: CompletableDeferred<Boolean>) = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            // The connection counts only when the state is connected and the status is
            // GATT_SUCCESS; the shown name falls back to the address when the device has no name.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                playerState.value = playerState.value.copy(connected = true, deviceName = device.name ?: device.address)
                // complete has no effect once the deferred is done, so reports that arrive after a
                // timeout do not change the result.
                result.complete(true)
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                result.complete(false)
                // Only a drop of the current connection clears state; a report from a connection
                // that was already replaced leaves the newer one alone.
                if (gatt === g) disconnect()
            }
        }
    }

    fun disconnect() {
        val g = gatt
        gatt = null // first, so the callback's own disconnect report finds nothing left to close
        try { g?.disconnect(); g?.close() } catch (_: SecurityException) {}
        // Resetting to the defaults marks the panel as not connected, with no device name and
        // volume 0.
        playerState.value = PlayerState()
    }

    fun selectFile(item: FileItem): Result<Unit> = command("select file ${item.index}")
    fun refreshFileList(): Result<List<FileItem>> = command("file list")
    fun playPause(): Result<Unit> = command("play/pause")
    fun next(): Result<Unit> = command("next")
    fun previous(): Result<Unit> = command("previous")
    fun setMode(mode: SourceMode): Result<Unit> = command("mode ${mode.name}")
    fun setSpeakerVolume(level: Int): Result<Unit> = command("volume $level")

    /**
     * The result is generic because a failure carries no value, so one helper serves both the Unit
     * commands and the list command.
     */
    private fun <T> command(name: String): Result<T> =
        if (gatt == null) Result.failure(IllegalStateException("اسپیکر متصل نیست."))
        else Result.failure(UnsupportedFeatureException(name))

    private companion object {
        const val SCAN_WINDOW_MS = 4_000L
        const val CONNECT_TIMEOUT_MS = 10_000L
        const val PERMISSION_MESSAGE = "مجوزهای بلوتوث داده نشده‌اند."
    }
}
