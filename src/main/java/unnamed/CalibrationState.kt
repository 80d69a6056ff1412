package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioDeviceInfo
import android.media.AudioManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.ln
import kotlin.math.sqrt

/** Phases of the profile maker, in the order a run passes them; MIC_FAILED ends a bad mic check. */
enum class CalibrationState { IDLE, MIC_CALIBRATION, SWEEP_READY, SWEEP_PLAYING, ANALYZING, EQ_RESULT, DONE, MIC_FAILED }

/** One point of a frequency response: level in dB at a frequency in Hz. */
data class ResponsePoint(val freqHz: Float, val gainDb: Float)

/** Output path a calibration profile belongs to. */
enum class OutputRoute { SPEAKER, WIRED, BLUETOOTH, USB, UNKNOWN }

object OutputRouteDetector {
    /** The output media currently goes to: Bluetooth before wired before USB before the speaker. */
    fun detect(context: Context): OutputRoute {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return OutputRoute.UNKNOWN
        val types = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }.toSet()
        return when {
            types.any { it == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it == AudioDeviceInfo.TYPE_BLE_HEADSET || it == AudioDeviceInfo.TYPE_BLE_SPEAKER } -> OutputRoute.BLUETOOTH
            types.any { it == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it == AudioDeviceInfo.TYPE_WIRED_HEADSET } -> OutputRoute.WIRED
            types.any { it == AudioDeviceInfo.TYPE_USB_DEVICE || it == AudioDeviceInfo.TYPE_USB_HEADSET } -> OutputRoute.USB
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER in types -> OutputRoute.SPEAKER
            else -> OutputRoute.UNKNOWN
        }
    }
}

/** Holds the phase; the mic result ("mic_cal_valid", "mic_cal_noise_floor") lives in prefs. */
class CalibrationStateMachine(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("calibration_mic", Context.MODE_PRIVATE)
    val mutableState = MutableStateFlow(CalibrationState.IDLE)
    val state: StateFlow<CalibrationState> = mutableState.asStateFlow()

    fun isMicValid(): Boolean = prefs.getBoolean("mic_cal_valid", false)

    /** Back to where a new sweep can start: SWEEP_READY with a valid mic result, else IDLE. */
    fun reset() {
        mutableState.value = if (isMicValid()) CalibrationState.SWEEP_READY else CalibrationState.IDLE
    }
}

/** Saved calibration profiles, one set of keys per output route. */
class CalibrationProfileStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("calibration_profiles", Context.MODE_PRIVATE)

    companion object {
        fun key(route: OutputRoute, name: String): String = "${route.name.lowercase()}_$name"
    }
}

private const val MAX_BOOST_DB = 3f
private const val MAX_CUT_DB = -9f

/**
 * Inverse of [correction] per band: each band takes the mean of the curve between the geometric
 * midpoints to its neighbours (log-frequency) and gets its negative, boosts limited to 3 dB and
 * cuts to 9 dB. A band with no curve point inside takes the nearest point.
 */
fun computeEqGains(correction: List<ResponsePoint>, bandFreqs: List<Int>): List<Float> {
    if (correction.isEmpty()) return bandFreqs.map { 0f }
    return bandFreqs.mapIndexed { i, f ->
        val lo = if (i == 0) 0.0 else sqrt(f.toDouble() * bandFreqs[i - 1])
        val hi = if (i == bandFreqs.lastIndex) Double.MAX_VALUE else sqrt(f.toDouble() * bandFreqs[i + 1])
        val inBand = correction.filter { it.freqHz >= lo && it.freqHz < hi }
        val level = if (inBand.isNotEmpty()) inBand.map { it.gainDb }.average().toFloat()
        else correction.minBy { kotlin.math.abs(ln(it.freqHz / f.toFloat())) }.gainDb
        (-level).coerceIn(MAX_CUT_DB, MAX_BOOST_DB)
    }
}
