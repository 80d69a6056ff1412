/*
 * Spreads a named five-point gain curve over however many equalizer bands exist, interpolating
 * linearly, clamping to the dB limits and writing each gain to EqualizerEngine by band index.
 */
package com.belrinor.player.audio

/**
 * SINILINK presets built as band-gain curves.
 */
object SinilinkPresets {

    // A simple 5-band preset approximation
    val curves: Map<String, List<Float>> = mapOf(
        "NORMAL" to listOf(0f, 0f, 0f, 0f, 0f),
        "ROCK"   to listOf(4f, 2f, -1f, 2f, 4f),
        "POP"    to listOf(2f, 3f, 0f, 1f, 2f),
        "CLASSIC" to listOf(3f, 1f, 0f, 2f, 3f),
        "JAZZ"   to listOf(2f, 0f, 1f, 2f, 3f),
        "COUNTRY" to listOf(1f, 2f, 2f, 1f, 2f),
    )

    /** Apply preset to EQ by distributing gains across actual bands */
    fun apply(name: String, freqs: List<Int>, minDb: Float, maxDb: Float): Boolean {
        val preset = curves[name] ?: return false
        if (freqs.isEmpty()) return false
        // Reduce to available bands using linear interpolation
        val bandCount = freqs.size
        // Only the size of freqs is used; band i lands at curve position pos, so with 10 bands
        // ROCK's i=1 gives pos≈0.444 and 4·0.556+2·0.444≈3.11 dB.
        val reduced = (0 until bandCount).map { i ->
            val pos = if (bandCount == 1) 0f else i * (preset.size - 1f) / (bandCount - 1f)
            val lo = pos.toInt().coerceIn(0, preset.size - 1)
            // For the last band pos equals preset.size−1, so hi clamps to lo and frac is 0.
            val hi = (lo + 1).coerceIn(0, preset.size - 1)
            val frac = pos - lo
            ((preset[lo] * (1 - frac)) + (preset[hi] * frac)).coerceIn(minDb, maxDb)
        }
        // Apply
        reduced.forEachIndexed { i, db -> EqualizerEngine.setBandGain(i, db) }
        return true
    }
}
