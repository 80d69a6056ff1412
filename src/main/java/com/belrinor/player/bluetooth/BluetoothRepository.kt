package com.belrinor.player.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Classic Bluetooth discovery: found devices, scanning state, adapter state and pairing. */
class BluetoothRepository(context: Context) {
    private val app = context.applicationContext
    private val adapter = app.getSystemService(BluetoothManager::class.java)?.adapter

    private val _devices = MutableStateFlow<List<BtDevice>>(emptyList())
    private val _scanning = MutableStateFlow(false)
    private val _enabled = MutableStateFlow(false)

    val devices: StateFlow<List<BtDevice>> = _devices
    val scanning: StateFlow<Boolean> = _scanning
    val enabled: StateFlow<Boolean> = _enabled

    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device = intent.device() ?: return
                    val found = try {
                        BtDevice(device.name ?: device.address, device.address, device.bondState == BluetoothDevice.BOND_BONDED)
                    } catch (_: Throwable) {
                        return
                    }
                    _devices.value = _devices.value.filter { it.address != found.address } + found
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val device = intent.device() ?: return
                    val bonded = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0) == BluetoothDevice.BOND_BONDED
                    _devices.value = _devices.value.map { if (it.address == device.address) it.copy(bonded = bonded) else it }
                }
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> _scanning.value = true
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> _scanning.value = false
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    _enabled.value = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON
                }
            }
        }
    }

    private fun Intent.device(): BluetoothDevice? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
        else @Suppress("DEPRECATION") getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)

    fun start() {
        if (!registered) {
            val filter = IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_FOUND)
                addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            else app.registerReceiver(receiver, filter)
            registered = true
        }
        _enabled.value = try { adapter?.isEnabled == true } catch (_: Throwable) { false }
    }

    fun stop() {
        stopScan()
        if (registered) {
            app.unregisterReceiver(receiver)
            registered = false
        }
    }

    @SuppressLint("MissingPermission")
    fun startScan(): Boolean {
        val bluetoothAdapter = adapter ?: return false
        return try {
            if (!bluetoothAdapter.isEnabled) return false
            _devices.value = emptyList()
            if (bluetoothAdapter.isDiscovering) bluetoothAdapter.cancelDiscovery()
            val ok = bluetoothAdapter.startDiscovery()
            _scanning.value = ok
            ok
        } catch (_: Throwable) {
            false
        }
    }

    @SuppressLint("MissingPermission")
    fun stopScan() {
        try {
            adapter?.cancelDiscovery()
        } catch (_: Throwable) {
        }
        _scanning.value = false
    }

    @SuppressLint("MissingPermission")
    fun pair(address: String): Boolean = try {
        val bluetoothAdapter = adapter
        if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) false
        else {
            if (bluetoothAdapter.isDiscovering) bluetoothAdapter.cancelDiscovery()
            val device = bluetoothAdapter.getRemoteDevice(address)
            val ok = device.createBond()
            // Bonding usually finishes later (ACTION_BOND_STATE_CHANGED); take the state it has now.
            val bonded = device.bondState == BluetoothDevice.BOND_BONDED
            _devices.value = _devices.value.map { if (it.address == address) it.copy(bonded = bonded) else it }
            ok
        }
    } catch (_: Throwable) {
        false
    }
}
