package unnamed

/** A Bluetooth LE device seen by SpeakerController's scan: advertised name (if any), address, signal. */
data class BleDevice(val name: String?, val address: String, val rssi: Int)
