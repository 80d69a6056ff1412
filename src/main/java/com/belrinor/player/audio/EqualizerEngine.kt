/*
 * Keeps one process-wide set of platform audio effects (equalizer, bass boost, virtualizer,
 * loudness enhancer) bound to a playback session, and mirrors each user setting in a StateFlow so
 * the settings outlive any one session. Each setter updates its flow first and then pushes the
 * value to the effect if one exists, so settings made before attach are replayed when attach
 * builds the effects. Curves come from built-in presets, instrument profiles or SharedPreferences,
 * and every band write goes through writeBand in dB. init must run first, or savePreset,
 * applySavedPreset and deletePreset return without doing anything.
 */
package com.belrinor.player.audio

import android.content.Context
import android.content.SharedPreferences
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.media.audiofx.Virtualizer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object EqualizerEngine {

    /**
     * These are null until attach succeeds and again after release, so every call on them is
     * null-safe and wrapped in runCatching.
     */
    private var equalizer: Equalizer? = null
    private var bassBoost: BassBoost? = null
    private var virtualizer: Virtualizer? = null
    private var loudness: LoudnessEnhancer? = null
    private var prefs: SharedPreferences? = null

    /**
     * Only the first call opens the preferences and loads the saved-preset names; later calls do
     * nothing.
     */
    fun init(context: Context) {
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences("belrinor_prefs", Context.MODE_PRIVATE)
            _savedPresets.value = loadList()
        }
    }

    /**
     * Holds the comma-joined names of saved presets; each preset's data is stored under
     * "eq_saved_" plus its name.
     */
    private const val KEY_LIST = "eq_saved_list"

    /** Band centres of the software equalizer in Hz; calibration gains are indexed by them. */
    val SOFTWARE_FREQS: List<Int> = listOf(31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000)

    private val _attached = MutableStateFlow(false)
    val attached: StateFlow<Boolean> = _attached.asStateFlow()

    private val _enabled = MutableStateFlow(true)
    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    private val _bandCount = MutableStateFlow(0)
    val bandCount: StateFlow<Int> = _bandCount.asStateFlow()

    private val _centerFreqs = MutableStateFlow<List<Int>>(emptyList())
    val centerFreqs: StateFlow<List<Int>> = _centerFreqs.asStateFlow()

    /**
     * Gain in dB per device band; after attach its length equals bandCount, and before attach it
     * is empty.
     */
    private val _gains = MutableStateFlow<List<Float>>(emptyList())
    val gains: StateFlow<List<Float>> = _gains.asStateFlow()

    /**
     * Defaults until attach reads the device's bandLevelRange.
     */
    private val _minDb = MutableStateFlow(-15f)
    val minDb: StateFlow<Float> = _minDb.asStateFlow()

    private val _maxDb = MutableStateFlow(15f)
    val maxDb: StateFlow<Float> = _maxDb.asStateFlow()

    private val _bassStrength = MutableStateFlow(0)
    val bassStrength: StateFlow<Int> = _bassStrength.asStateFlow()

    private val _virtualizerStrength = MutableStateFlow(0)
    val virtualizerStrength: StateFlow<Int> = _virtualizerStrength.asStateFlow()

    /**
     * Kept in 0..12 dB by setMasterGain and converted to millibels for the LoudnessEnhancer.
     */
    private val _masterGainDb = MutableStateFlow(0f)
    val masterGainDb: StateFlow<Float> = _masterGainDb.asStateFlow()

    private val _presetName = MutableStateFlow("Belrinor")
    val presetName: StateFlow<String> = _presetName.asStateFlow()

    private val _savedPresets = MutableStateFlow<List<String>>(emptyList())
    val savedPresets: StateFlow<List<String>> = _savedPresets.asStateFlow()

    // ذخیره پروفایل ابزار فعلی
    private val _activeInstrumentProfile = MutableStateFlow<InstrumentProfile?>(null)
    val activeInstrumentProfile: StateFlow<InstrumentProfile?> = _activeInstrumentProfile.asStateFlow()

    /**
     * Five-point curves; applyCurve resamples them onto however many bands the device reports.
     */
    val presets: Map<String, List<Float>> = mapOf(
        "مسطح" to listOf(0f, 0f, 0f, 0f, 0f),
        "Belrinor" to listOf(4f, 1.5f, -1f, 1.5f, 3.5f),
        "پاپ" to listOf(2f, 3f, 0f, 1f, 2f),
        "راک" to listOf(4f, 2f, -1f, 2f, 4f),
        "وکال" to listOf(-2f, 1f, 4f, 3f, 0f),
        "بیس" to listOf(7f, 4f, 0f, -1f, 1f)
    )

    /**
     * Releases any earlier effects first, so that only one set is ever bound; a session id of zero
     * or less leaves the engine detached.
     */
    fun attach(sessionId: Int) {
        release()
        if (sessionId <= 0) { _attached.value = false; return }
        // Captured before the rebuild so that a user curve from an earlier session can be written
        // back if the band count matches.
        val saved = _gains.value
        runCatching {
            equalizer = Equalizer(0, sessionId)
            bassBoost = BassBoost(0, sessionId)
            virtualizer = Virtualizer(0, sessionId)
            loudness = LoudnessEnhancer(sessionId)

            val eq = equalizer!!
            val bands = eq.numberOfBands.toInt()
            _bandCount.value = bands
            // getCenterFreq reports milliHertz, so dividing by 1000 gives Hz.
            _centerFreqs.value = (0 until bands).map { eq.getCenterFreq(it.toShort()) / 1000 }
            val range = eq.bandLevelRange
            // The range is in millibels: -1500 becomes -15 dB.
            _minDb.value = range[0] / 100f
            _maxDb.value = range[1] / 100f

            val on = _enabled.value
            eq.enabled = on
            // Bass boost and virtualizer are switched on only when both the master switch is on
            // and their strength is above zero.
            bassBoost!!.setEnabled(_bassStrength.value > 0 && on)
            // BassBoost and Virtualizer take 0..1000, so the 0..100 settings are scaled by ten.
            bassBoost!!.setStrength((_bassStrength.value * 10).toShort())
            virtualizer!!.setEnabled(_virtualizerStrength.value > 0 && on)
            virtualizer!!.setStrength((_virtualizerStrength.value * 10).toShort())
            loudness!!.setEnabled(_masterGainDb.value > 0f && on)
            // The target gain is in millibels: 6 dB becomes 600.
            loudness!!.setTargetGain((_masterGainDb.value * 100).toInt())

            // If the band count differs, the saved curve cannot be mapped, so the device's current
            // levels are read into the flow instead.
            if (saved.size == bands) {
                saved.forEachIndexed { i, db -> writeBand(i, db) }
                _gains.value = saved
            } else {
                _gains.value = (0 until bands).map { eq.getBandLevel(it.toShort()) / 100f }
            }
            _attached.value = true
        }.onFailure { _attached.value = false }
    }

    /**
     * The equalizer follows the flag directly; the other three effects also need a non-zero
     * strength or gain to turn on.
     */
    fun setEnabled(on: Boolean) {
        _enabled.value = on
        runCatching { equalizer?.enabled = on }
        runCatching { bassBoost?.setEnabled(on && _bassStrength.value > 0) }
        runCatching { virtualizer?.setEnabled(on && _virtualizerStrength.value > 0) }
        runCatching { loudness?.setEnabled(on && _masterGainDb.value > 0f) }
    }

    fun setBandGain(index: Int, db: Float) {
        val cur = _gains.value
        // Out-of-range indices are ignored, including every index before attach, when the gains
        // list is empty.
        if (index !in cur.indices) return
        val clamped = db.coerceIn(_minDb.value, _maxDb.value)
        _gains.value = cur.toMutableList().also { it[index] = clamped }
        writeBand(index, clamped)
        // A manual band edit marks the curve as custom and drops any active instrument profile.
        _presetName.value = "سفارشی"
        _activeInstrumentProfile.value = null
    }

    fun setBassBoost(strength: Int) {
        val s = strength.coerceIn(0, 100)
        _bassStrength.value = s
        runCatching { bassBoost?.setEnabled(s > 0 && _enabled.value); bassBoost?.setStrength((s * 10).toShort()) }
    }

    fun setVirtualizer(strength: Int) {
        val s = strength.coerceIn(0, 100)
        _virtualizerStrength.value = s
        runCatching { virtualizer?.setEnabled(s > 0 && _enabled.value); virtualizer?.setStrength((s * 10).toShort()) }
    }

    fun setMasterGain(db: Float) {
        val clamped = db.coerceIn(0f, 12f)
        _masterGainDb.value = clamped
        runCatching {
            loudness?.setEnabled(clamped > 0f && _enabled.value)
            loudness?.setTargetGain((clamped * 100).toInt())
        }
    }

    fun applyPreset(name: String) {
        val curve = presets[name] ?: return
        applyCurve(curve)
        _presetName.value = name
        _activeInstrumentProfile.value = null
    }

    fun applyInstrumentProfile(profile: InstrumentProfile) {
        // Both stages below index the center frequencies per band, so they need an attached
        // equalizer whose center list matches the band count.
        if (!_attached.value) return
        val centers = _centerFreqs.value
        val realBandCount = _bandCount.value
        if (realBandCount <= 0 || centers.size != realBandCount) return

        // Stage 1: مپ کردن باندهای پروفایل به باندهای واقعی دستگاه
        var eqCurve = mapProfileBandsToDevice(profile.eqBands, realBandCount)

        // Stage 2: IMD Protection - سرکوب فرکان‌های mid-range
        if (profile.dynamicsOn) {
            // An unknown mode maps to zero, which skips the mid-band reduction.
            val imdReduction = when (profile.dynamicsMode.lowercase()) {
                "low" -> 1f
                "medium" -> 2f
                "high" -> 3f
                else -> 0f
            }
            if (imdReduction > 0f) {
                eqCurve = eqCurve.mapIndexed { idx, gain ->
                    val freq = centers[idx]
                    // Only bands centred from 150 to 500 Hz inclusive are lowered: with "medium",
                    // a 250 Hz band at +1 dB becomes -1 dB, clamped to the device range.
                    if (freq in 150..500) {
                        (gain - imdReduction).coerceIn(_minDb.value, _maxDb.value)
                    } else {
                        gain
                    }
                }
            }
        }

        // Stage 3: نوشتن باندها به EQ
        eqCurve.forEachIndexed { i, db -> 
            writeBand(i, db)
        }
        _gains.value = eqCurve

        // Stage 4: تنظیم Output_Gain برای dynamics
        val masterGainDb = calculateDynamicsGain(profile)
        // calculateDynamicsGain already caps the value at 6 dB, so the 12 dB clamp in
        // setMasterGain does not change it.
        setMasterGain(masterGainDb)

        // Stage 5: Store and update preset name
        _activeInstrumentProfile.value = profile
        _presetName.value = profile.nameFa
    }

    /**
     * Each device band takes the two profile bands nearest in frequency, weighted by inverse
     * distance. Device 1000 Hz with +4 dB at 800 Hz and -2 dB at 1500 Hz: nearestDist=200, secondDist=500,
     * 4*500/700 + (-2)*200/700 ≈ 2.29 dB.
     */
    private fun mapProfileBandsToDevice(profileBands: List<EqBand>, deviceBandCount: Int): List<Float> {
        val deviceCenters = _centerFreqs.value
        if (deviceCenters.size != deviceBandCount) {
            // A flat curve is returned when the center list does not match the band count.
            return List(deviceBandCount) { 0f }
        }

        // Interpolate between the two profile bands closest to each device band
        return deviceCenters.map { deviceFreq ->
            val closestBands = profileBands.sortedBy { kotlin.math.abs(it.freqHz - deviceFreq) }
            if (closestBands.isEmpty()) 0f
            else if (closestBands.size == 1) closestBands[0].gainDb.coerceIn(_minDb.value, _maxDb.value)
            else {
                val (nearest, second) = closestBands[0] to closestBands[1]
                val nearestDist = kotlin.math.abs(nearest.freqHz - deviceFreq).toFloat()
                val secondDist = kotlin.math.abs(second.freqHz - deviceFreq).toFloat()
                val sum = nearestDist + secondDist
                // The sum is zero only when both of the nearest profile bands sit exactly on the
                // device frequency.
                if (sum == 0f) nearest.gainDb.coerceIn(_minDb.value, _maxDb.value)
                else (nearest.gainDb * (secondDist / sum) + second.gainDb * (nearestDist / sum)).coerceIn(_minDb.value, _maxDb.value)
            }
        }
    }

    /**
     * The ratio is floored at 1. Offset -12 with value 4 gives 12 * (1 - 0.25) = 9, halved to 4.5
     * dB; a positive offset gives a negative result, which is clamped to 0.
     */
    private fun calculateDynamicsGain(profile: InstrumentProfile): Float {
        val ratio = profile.dynamicsDevDb.coerceAtLeast(1f)
        val threshold = profile.dynamicsOffsetDb
        val gainReductionDb = -threshold * (1f - 1f / ratio)
        return (gainReductionDb * 0.5f).coerceIn(0f, 6f)
    }

    private fun applyCurve(curve: List<Float>) {
        val realBandCount = _bandCount.value
        if (realBandCount <= 0 || curve.isEmpty()) return
        // Resample the curve linearly onto the device's bands
        val scaled = (0 until realBandCount).map { r ->
            val pos = if (realBandCount == 1) 0f else r.toFloat() * (curve.size - 1) / (realBandCount - 1)
            val li = pos.toInt().coerceIn(0, curve.size - 1)
            val ui = (li + 1).coerceIn(0, curve.size - 1)
            val frac = pos - li
            curve[li] * (1f - frac) + curve[ui] * frac
        }.map { it.coerceIn(_minDb.value, _maxDb.value) }
        scaled.forEachIndexed { i, db -> writeBand(i, db) }
        _gains.value = scaled
        // applyPreset overwrites this label with the preset's own name right after the call.
        _presetName.value = "سفارشی"
    }

    private fun writeBand(index: Int, db: Float) {
        runCatching {
            // Clamped again here so that every caller stays inside the device range before the
            // value is converted to millibels for the short-typed API.
            equalizer?.setBandLevel(index.toShort(), (db.coerceIn(_minDb.value, _maxDb.value) * 100).toInt().toShort())
        }
    }

    fun savePreset(name: String): Boolean {
        val store = prefs ?: return false
        val key = name.trim()
        if (key.isBlank()) return false
        val curve = _gains.value.joinToString(",")
        // The stored format is gains, then bass, virtualizer and master gain, joined by "|", for
        // example "4.0,1.5,-1.0|30|0|2.0".
        val enc = "$curve|${_bassStrength.value}|${_virtualizerStrength.value}|${_masterGainDb.value}"
        store.edit().putString("eq_saved_$key", enc).apply()
        // Saving under an existing name replaces its data and keeps a single entry in the list.
        val list = loadList().toMutableList()
        if (key !in list) list.add(key)
        store.edit().putString(KEY_LIST, list.joinToString(",")).apply()
        _savedPresets.value = list.toList()
        _presetName.value = key
        return true
    }

    fun applySavedPreset(name: String): Boolean {
        val store = prefs ?: return false
        val raw = store.getString("eq_saved_$name", null) ?: return false
        val parts = raw.split("|")
        if (parts.size < 4) return false
        val curve = parts[0].split(",").mapNotNull { it.toFloatOrNull() }
        // A preset saved with a different band count is rejected without touching any state; a
        // gain that does not parse is dropped by mapNotNull, which also causes a count mismatch.
        if (curve.size != _bandCount.value) return false
        curve.forEachIndexed { i, db -> writeBand(i, db) }
        _gains.value = curve
        // Each setter re-clamps the stored value and reapplies it to its effect.
        setBassBoost(parts[1].toIntOrNull() ?: 0)
        setVirtualizer(parts[2].toIntOrNull() ?: 0)
        setMasterGain(parts[3].toFloatOrNull() ?: 0f)
        _presetName.value = name
        _activeInstrumentProfile.value = null
        return true
    }

    fun deletePreset(name: String) {
        val store = prefs ?: return
        store.edit().remove("eq_saved_$name").apply()
        // If the name is not in the list, the list is written back unchanged.
        val list = loadList().filter { it != name }.toMutableList()
        store.edit().putString(KEY_LIST, list.joinToString(",")).apply()
        _savedPresets.value = list
    }

    /**
     * An empty stored string splits into one blank entry, which the filter removes.
     */
    private fun loadList(): List<String> = prefs?.getString(KEY_LIST, "")
        ?.split(",")?.filter { it.isNotBlank() } ?: emptyList()

    /**
     * All setting flows except attached are kept, so the next attach reapplies them.
     */
    fun release() {
        runCatching { equalizer?.release() }
        runCatching { bassBoost?.release() }
        runCatching { virtualizer?.release() }
        runCatching { loudness?.release() }
        equalizer = null; bassBoost = null; virtualizer = null; loudness = null
        _attached.value = false
    }
}
