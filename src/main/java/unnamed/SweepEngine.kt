/*
 * runSweep runs on the IO dispatcher. It builds the sweep and converts it to bytes, records
 * sweep.size + TAIL samples while a static AudioTrack plays the sweep, and reports the recording's
 * progress on progressFlow. It releases both devices in finally, and rejects a recording whose
 * level is less than 10 dB above the given noise floor. analyse then pads both signals to one
 * power-of-two length, takes their power spectra with power, and sums them over third-octave bands
 * to get a response relative to the mid range.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sin

/** Outcome of one sweep run: the measured response, or a message why it failed. */
data class SweepResult(val success: Boolean, val value: List<ResponsePoint>, val message: String)

/**
 * Plays a logarithmic sine sweep (20 Hz to 20 kHz) through AudioTrack while AudioRecord records
 * it, then compares the recording with the played sweep band by band (third-octave energies of
 * their FFTs). The response is relative: 0 dB is the mean between 300 Hz and 3 kHz.
 */
class SweepEngine(private val context: Context) {
    private val _progress = MutableStateFlow(0f)
    val progressFlow: StateFlow<Float> = _progress.asStateFlow()

    @SuppressLint("MissingPermission")
    suspend fun runSweep(noiseFloorDb: Float): SweepResult = withContext(Dispatchers.IO) {
        _progress.value = 0f
        val sweep = sweep()
        // The extra TAIL of 24000 samples (0.5 s) records past the end of the sweep, to catch
        // output latency and decay.
        val rec = ShortArray(sweep.size + TAIL)
        // Each 16-bit sample is stored low byte first (little-endian), which gives 288000 bytes
        // for the 144000 samples.
        val bytes = ByteArray(sweep.size * 2).also { b ->
            sweep.forEachIndexed { i, s -> b[2 * i] = s.toInt().toByte(); b[2 * i + 1] = (s.toInt() shr 8).toByte() }
        }
        var record: AudioRecord? = null
        var track: AudioTrack? = null
        try {
            // The buffer is at least RATE bytes.
            record = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                maxOf(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE))
            if (record.state != AudioRecord.STATE_INITIALIZED) return@withContext SweepResult(false, emptyList(), "میکروفن در دسترس نیست.")
            // The whole sweep sits in a static buffer, so playing needs no feeding while recording.
            track = AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setAudioFormat(AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(bytes.size).setTransferMode(AudioTrack.MODE_STATIC).build()
            // Recording starts before the sweep is written and played, so the start of the sweep
            // is captured.
            record.startRecording()
            track.write(bytes, 0, bytes.size)
            track.play()
            var n = 0
            while (n < rec.size) {
                coroutineContext.ensureActive()
                // Reads are at most 4800 samples, so the progress updates about every 0.1 s, and
                // ensureActive can stop the loop between reads.
                val r = record.read(rec, n, minOf(4800, rec.size - n))
                if (r <= 0) return@withContext SweepResult(false, emptyList(), "خواندن از میکروفن ناموفق بود.")
                n += r
                _progress.value = n / rec.size.toFloat()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled caller sees it instead of a failed
            // result; any other exception becomes the failure message.
            if (e is kotlinx.coroutines.CancellationException) throw e
            return@withContext SweepResult(false, emptyList(), "پخش یا ضبط سوئیپ ناموفق بود.")
        } finally {
            // stop is wrapped so that release still runs when stop throws, for example when the
            // track never started playing.
            track?.let { runCatching { it.stop() }; it.release() }
            record?.let { runCatching { it.stop() }; it.release() }
        }
        // levelDb averages over the whole recording, tail included. For example, with a noise
        // floor of -60 dB the recording must reach at least -50 dBFS.
        if (levelDb(rec) < noiseFloorDb + 10f) {
            return@withContext SweepResult(false, emptyList(), "صدای سوئیپ به میکروفن نرسید؛ صدا را بلندتر کنید و دوباره تلاش کنید.")
        }
        SweepResult(true, analyse(sweep, rec), "")
    }

    companion object {
        const val RATE = 48_000
        private const val SECONDS = 3
        private const val TAIL = RATE / 2
        private const val F1 = 20.0
        private const val F2 = 20_000.0

        /** Exponential sweep at half scale, faded in and out over 20 ms. */
        internal fun sweep(): ShortArray {
            // Three seconds at 48 kHz is 144000 samples.
            val n = RATE * SECONDS
            val k = ln(F2 / F1)
            // The fade is 48000 / 50 = 960 samples, which is 20 ms.
            val fade = RATE / 50
            return ShortArray(n) { i ->
                val t = i.toDouble() / RATE
                // The phase is the integral of the instantaneous frequency F1 * exp(t / SECONDS *
                // k), which is 20 Hz at t = 0 and 20 kHz at t = 3 s.
                val phase = 2 * PI * F1 * SECONDS / k * (exp(t / SECONDS * k) - 1)
                // The envelope is 0 at the first sample, rises linearly to 1 at sample 960, and
                // falls the same way over the last 960 samples, so the start and end carry no
                // click.
                val env = minOf(1.0, i / fade.toDouble(), (n - i) / fade.toDouble())
                (sin(phase) * 0.5 * env * Short.MAX_VALUE).toInt().toShort()
            }
        }

        /** Third-octave levels of recorded over played energy, 25 Hz to 16 kHz. */
        internal fun analyse(played: ShortArray, recorded: ShortArray): List<ResponsePoint> {
            var size = 1
            // The 168000 recorded samples pad to 262144 (2^18); the played sweep uses the same
            // size, so their bins line up.
            while (size < recorded.size) size *= 2
            val ref = power(played, size)
            val got = power(recorded, size)
            // k from -16 to 12 gives 29 band centres, from about 24.8 Hz up to 16 kHz.
            val points = (-16..12).mapNotNull { k ->
                val f = 1000.0 * 2.0.pow(k / 3.0)
                // A frequency maps to bin f * size / RATE, so each bin is about 0.183 Hz wide. The
                // 1 kHz band spans bins 4865 to 6130 (±1/6 octave), and even the 16 kHz band's top
                // bin stays below the 131072 bins of the half spectrum.
                val lo = (f * 2.0.pow(-1 / 6.0) * size / RATE).toInt()
                val hi = (f * 2.0.pow(1 / 6.0) * size / RATE).toInt()
                var playedEnergy = 0.0; var recordedEnergy = 0.0
                for (b in lo..hi) { playedEnergy += ref[b]; recordedEnergy += got[b] }
                // Bands with no energy in either signal are dropped, so the list can hold fewer
                // than 29 points.
                if (playedEnergy <= 0.0 || recordedEnergy <= 0.0) null else ResponsePoint(f.toFloat(), (10 * log10(recordedEnergy / playedEnergy)).toFloat())
            }
            val mid = points.filter { it.freqHz in 300f..3000f }.map { it.gainDb }
            // The reference is the mean of the bands from 315 Hz to 2520 Hz (ten bands). If none
            // of them survived, the levels are left unshifted.
            val ref0 = if (mid.isEmpty()) 0f else mid.average().toFloat()
            return points.map { ResponsePoint(it.freqHz, it.gainDb - ref0) }
        }

        /** Power spectrum (first half) of the signal zero-padded to size, by radix-2 FFT. */
        private fun power(x: ShortArray, size: Int): DoubleArray {
            val re = DoubleArray(size); val im = DoubleArray(size)
            for (i in x.indices) re[i] = x[i].toDouble()
            // This is the bit-reversal permutation of the in-place radix-2 FFT; it assumes size is
            // a power of two, which analyse ensures.
            var j = 0
            for (i in 1 until size) {
                var bit = size shr 1
                while (j and bit != 0) { j = j xor bit; bit = bit shr 1 }
                j = j xor bit
                if (i < j) { val t = re[i]; re[i] = re[j]; re[j] = t }
            }
            var len = 2
            while (len <= size) {
                // Each pass combines pairs of half-length transforms with the twiddle factor
                // exp(-2πi·m/len), doubling len until it reaches size.
                val ang = -2 * PI / len
                for (s in 0 until size step len) for (m in 0 until len / 2) {
                    val wr = cos(ang * m); val wi = sin(ang * m)
                    val a = s + m; val b = a + len / 2
                    val tr = re[b] * wr - im[b] * wi; val ti = re[b] * wi + im[b] * wr
                    re[b] = re[a] - tr; im[b] = im[a] - ti; re[a] += tr; im[a] += ti
                }
                len *= 2
            }
            // The input is real, so its spectrum is mirrored and only the first size / 2 squared
            // magnitudes are kept.
            return DoubleArray(size / 2) { re[it] * re[it] + im[it] * im[it] }
        }
    }
}
