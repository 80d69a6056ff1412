package com.belrinor.player.audio

/**
 * Positive gainDb boosts the band around freqHz; negative cuts it.
 */
data class EqBand(
    /** Center frequency in Hz */
    val freqHz: Int,
    /** Boost/cut gain in dB */
    val gainDb: Float
)
