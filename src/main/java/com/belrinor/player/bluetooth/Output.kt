package com.belrinor.player.bluetooth

/** One audio output as Android reports it; [original] is the product name, [name] the shown one. */
data class Output(
    val name: String,
    val original: String? = null,
    val type: Int = 0,
    val isBluetooth: Boolean = false,
)
