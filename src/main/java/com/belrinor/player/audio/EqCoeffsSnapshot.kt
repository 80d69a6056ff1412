package com.belrinor.player.audio

/**
 * Snapshot of EQ filter coefficients together with the number of filters they describe.
 */
class EqCoeffsSnapshot(val coeffs: FloatArray, val filterCount: Int)
