package com.belrinor.player.audio

/**
 * Crossover fields are in Hz, dynamics timings in milliseconds, and threshold and target levels in
 * dB.
 */
data class InstrumentProfile(
    val id: String,
    val name: String,
    val nameEn: String,
    val category: String,
    val mode: String,
    val eqBands: List<EqBand>,
    val crossoverLowHz: Int,
    val crossoverMidHz: Int,
    val crossoverHighHz: Int,
    val imdEnabled: Boolean,
    val imdStrength: String,
    val dynamicsThresholdDb: Float,
    val dynamicsRatio: Float,
    val dynamicsAttackMs: Int,
    val dynamicsReleaseMs: Int,
    val targetLevelDb: Float
)
