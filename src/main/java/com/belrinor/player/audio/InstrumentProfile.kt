package com.belrinor.player.audio

/**
 * Noise and echo levels are the device's raw values, dynamics timings in milliseconds, and the
 * dynamics offset, deviation and duck gain in dB. dynamicsMode is "low", "medium" or "high".
 */
data class InstrumentProfile(
    val id: String,
    val nameFa: String,
    val nameEn: String,
    val category: String,
    val sceneName: String,
    val eqBands: List<EqBand>,
    val noiseSuppressionLevel: Int,
    val noiseThreshold: Int,
    val echoCancelLevel: Int,
    val dynamicsOn: Boolean,
    val dynamicsMode: String,
    val dynamicsOffsetDb: Float,
    val dynamicsDevDb: Float,
    val dynamicsAttackMs: Int,
    val dynamicsReleaseMs: Int,
    val dynamicsDuckGain: Float
)
