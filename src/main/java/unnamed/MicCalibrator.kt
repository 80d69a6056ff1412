/*
 * Measures the room's noise floor through the microphone to decide whether the mic check passes.
 * measureNoise blocks its caller for about two seconds while it records 48 kHz mono 16-bit PCM in
 * blocks of 4800 samples (0.1 s). Each block's level from levelDb goes to liveDbFlow, and the
 * fraction recorded so far goes to progressFlow. At the end the level of the whole buffer is
 * judged, together with the loudest block.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.log10
import kotlin.math.sqrt

/** Outcome of a noise-floor measurement; message is shown to the user. */
data class MicResult(val isValid: Boolean, val noiseFloorDb: Float, val message: String)

/** Level in dBFS of 16-bit samples, floored at -96 dB. */
internal fun levelDb(pcm: ShortArray, from: Int = 0, to: Int = pcm.size): Float {
    if (to <= from) return -96f
    var sum = 0.0
    for (i in from until to) { val s = pcm[i] / 32768.0; sum += s * s }
    val rms = sqrt(sum / (to - from))
    /**
     * Samples are scaled by 1/32768 into [-1, 1). For example, samples that are all ±3277 give an
     * rms of about 0.1 and a level of -20 dBFS, while an all-zero range returns the -96 floor
     * without calling log10(0).
     */
    return if (rms <= 0.0) -96f else (20 * log10(rms)).toFloat().coerceAtLeast(-96f)
}

/**
 * Checks the microphone by recording two seconds of the quiet room through AudioRecord: a mic
 * that gives only silence, a room louder than -25 dBFS, or a sudden sound (a block 15 dB over the
 * mean) fails the check.
 */
class MicCalibrator(val context: Context) {
    private val _progress = MutableStateFlow(0f)
    val progressFlow: StateFlow<Float> = _progress.asStateFlow()
    private val _liveDb = MutableStateFlow(-96f)
    val liveDbFlow: StateFlow<Float> = _liveDb.asStateFlow()

    @SuppressLint("MissingPermission")
    fun measureNoise(): MicResult {
        _progress.value = 0f
        // Two seconds at 48000 Hz is 96000 samples, so full reads take 20 blocks.
        val pcm = ShortArray(SAMPLE_RATE * 2)
        val record = try {
            // The buffer size is at least BLOCK * 2 bytes, which is one whole 4800-sample block of
            // 16-bit audio.
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), BLOCK * 2))
        } catch (e: SecurityException) {
            return MicResult(false, -60f, "مجوز میکروفن داده نشده است.")
        }
        val blocks = mutableListOf<Float>()
        try {
            // Returning here still runs the finally block, so the recorder is released even when
            // it never initialised.
            if (record.state != AudioRecord.STATE_INITIALIZED) return MicResult(false, -60f, "میکروفن در دسترس نیست.")
            record.startRecording()
            var n = 0
            while (n < pcm.size) {
                // Each read asks for at most one block, and less near the end, so n never passes
                // pcm.size.
                val r = record.read(pcm, n, minOf(BLOCK, pcm.size - n))
                // A zero result or a negative error code ends the check with a failure; the
                // finally block still stops and releases the recorder.
                if (r <= 0) return MicResult(false, -60f, "خواندن از میکروفن ناموفق بود.")
                val db = levelDb(pcm, n, n + r)
                blocks.add(db)
                _liveDb.value = db
                n += r
                _progress.value = n / pcm.size.toFloat()
            }
        } finally {
            // stop can throw when recording never started, as after the failed state check;
            // runCatching keeps release reachable in that case.
            runCatching { record.stop() }
            record.release()
        }
        val floor = levelDb(pcm)
        return when {
            floor <= -95f -> MicResult(false, floor, "میکروفن صدایی دریافت نمی‌کند.")
            floor > -25f -> MicResult(false, floor, "محیط پر سر و صداست (${floor.toInt()} dB)؛ در جای ساکت‌تری تکرار کنید.")
            // blocks cannot be empty here, because the loop ran at least once. For example, with a
            // floor of -50 dB, a block at -30 dB is above -35 and fails the check.
            blocks.max() > floor + 15f -> MicResult(false, floor, "صدای ناگهانی هنگام ضبط شنیده شد؛ دوباره تلاش کنید.")
            else -> MicResult(true, floor, "میکروفن آماده است؛ کف نویز ${floor.toInt()} dB.")
        }
    }

    companion object {
        /**
         * SAMPLE_RATE sets both the recorder's rate and the buffer length, which is two seconds.
         */
        const val SAMPLE_RATE = 48_000
        private const val BLOCK = 4_800
    }
}
