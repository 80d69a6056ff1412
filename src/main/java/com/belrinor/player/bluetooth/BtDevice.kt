package com.belrinor.player.bluetooth

/** A Bluetooth device found by a scan. */
data class BtDevice(val name: String, val address: String, val bonded: Boolean = false)
