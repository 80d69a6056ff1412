/*
 * Runs a two-step audio calibration. First it measures the microphone's noise floor. Then it plays
 * several sweeps, averages them, turns the gap between the result and a target curve into per-band
 * equalizer gains, and applies and saves them per output route. The calibration phase is held in
 * the state machine's mutableState. Mic validity and the noise floor are held in
 * stateMachine.prefs, and the saved profile is held in profileStore.prefs. startMicCalibration
 * must reach SWEEP_READY before startSweep will run. After a result, resetEq must be called before
 * the next sweep.
 */
package com.belrinor.player.viewmodels

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.belrinor.player.audio.EqualizerEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CalibrationProfileStore
import unnamed.CalibrationState
import unnamed.CalibrationStateMachine
import unnamed.MicCalibrator
import unnamed.OutputRoute
import unnamed.OutputRouteDetector
import unnamed.ResponsePoint
import unnamed.SweepEngine
import unnamed.computeEqGains
import kotlin.math.ln

/**
 * UI state is published as read-only StateFlows backed by private MutableStateFlows. The phase is
 * the exception: it is read from the state machine and written through its mutableState.
 */
class CalibrationViewModel(application: Application) : AndroidViewModel(application) {

    private val micManager    = MicCalibrator(application)
    private val sweepEngine   = SweepEngine(application)
    private val stateMachine  = CalibrationStateMachine(application)
    private val profileStore  = CalibrationProfileStore(application)

    /**
     * These are handles to running coroutines. cancel() stops all three, and the start functions
     * check isActive to refuse a second concurrent run.
     */
    private var micJob:          Job? = null
    private var sweepJob:        Job? = null
    private var progressCollectJob: Job? = null

    /**
     * Every write to stateMachine.mutableState in this class appears here, because this is the
     * same flow.
     */
    val state: StateFlow<CalibrationState> = stateMachine.state

    private val _progress    = MutableStateFlow(0f)
    val progress: StateFlow<Float> = _progress.asStateFlow()

    private val _liveDb      = MutableStateFlow(-96f)
    val liveDb: StateFlow<Float> = _liveDb.asStateFlow()

    /**
     * It is seeded from the stored mic result, so an earlier valid calibration carries over to a
     * new ViewModel.
     */
    private val _micValid    = MutableStateFlow(stateMachine.isMicValid())
    val micValid: StateFlow<Boolean> = _micValid.asStateFlow()

    /**
     * This is the last noise floor in dB, read from the mic prefs with -60 when none was stored.
     * startMicCalibration and startSweep refresh it, and applyEq saves it with the profile.
     */
    private val _noiseFloor  = MutableStateFlow(
        stateMachine.prefs.getFloat("mic_cal_noise_floor", -60f)
    )
    val noiseFloor: StateFlow<Float> = _noiseFloor.asStateFlow()
    val storedNoiseFloor: StateFlow<Float> = _noiseFloor

    private val _measureProgress = MutableStateFlow(0f)
    val measureProgress: StateFlow<Float> = _measureProgress.asStateFlow()

    private val _measuring = MutableStateFlow(false)
    val measuring: StateFlow<Boolean> = _measuring.asStateFlow()

    private val _response = MutableStateFlow<List<ResponsePoint>>(emptyList())
    val response: StateFlow<List<ResponsePoint>> = _response.asStateFlow()

    private val _correctedResponse = MutableStateFlow<List<ResponsePoint>>(emptyList())
    val correctedResponse: StateFlow<List<ResponsePoint>> = _correctedResponse.asStateFlow()

    private val _eqGains = MutableStateFlow<List<Float>>(emptyList())
    val eqGains: StateFlow<List<Float>> = _eqGains.asStateFlow()

    private val _repeatIndex = MutableStateFlow(0)
    val repeatIndex: StateFlow<Int> = _repeatIndex.asStateFlow()
    /**
     * This is the fixed number of sweep runs per measurement, exposed so the UI can show
     * repeatIndex of repeatCount.
     */
    val repeatCount: Int = REPEAT_COUNT

    private val _maxDeviationDb = MutableStateFlow(0f)
    val maxDeviationDb: StateFlow<Float> = _maxDeviationDb.asStateFlow()

    private val _confidence = MutableStateFlow(0f)
    val confidence: StateFlow<Float> = _confidence.asStateFlow()

    private val _snr = MutableStateFlow(0f)
    val snr: StateFlow<Float> = _snr.asStateFlow()

    private val _autoBalanceVolume = MutableStateFlow(0f)
    val autoBalanceVolume: StateFlow<Float> = _autoBalanceVolume.asStateFlow()

    private val _message     = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    private val _countdown   = MutableStateFlow(0)
    val countdown: StateFlow<Int> = _countdown.asStateFlow()

    private val _outputRoute = MutableStateFlow(OutputRoute.UNKNOWN)
    val outputRoute: StateFlow<OutputRoute> = _outputRoute.asStateFlow()

    private val _hasSavedProfile = MutableStateFlow(false)
    val hasSavedProfile: StateFlow<Boolean> = _hasSavedProfile.asStateFlow()

    /** Whether the calibrated EQ (rather than flat bands) is currently applied. */
    private val _abAfterEq = MutableStateFlow(false)
    val abAfterEq: StateFlow<Boolean> = _abAfterEq.asStateFlow()

    private val _externalMicEnabled = MutableStateFlow(false)
    val externalMicEnabled: StateFlow<Boolean> = _externalMicEnabled.asStateFlow()
    private val _micCalibrationPoints = MutableStateFlow<List<ResponsePoint>>(emptyList())
    val micCalibrationPoints: StateFlow<List<ResponsePoint>> = _micCalibrationPoints.asStateFlow()

    init {
        // Forward mic progress/liveDb to our own state flows
        viewModelScope.launch {
            micManager.progressFlow.collect { _progress.value = it }
        }
        viewModelScope.launch {
            micManager.liveDbFlow.collect { _liveDb.value = it }
        }
        // A stored valid mic result skips straight to the sweep step.
        if (stateMachine.isMicValid()) {
            stateMachine.mutableState.value = CalibrationState.SWEEP_READY
        }
        // With the -60 default, qualityPercent clamps to 100, so confidence starts at 1.
        _confidence.value = qualityPercent(stateMachine.prefs.getFloat("mic_cal_noise_floor", -60f)) / 100f
        // Route detection and the prefs lookup run on IO. A saved profile is recognised by the
        // gains key for the detected route.
        viewModelScope.launch(Dispatchers.IO) {
            _outputRoute.value = OutputRouteDetector.detect(getApplication())
            _hasSavedProfile.value = profileStore.prefs.contains(
                CalibrationProfileStore.key(_outputRoute.value, "gains")
            )
        }
    }

    /**
     * Blank lines and lines starting with # are skipped. Each remaining line is split on comma,
     * semicolon, tab or space, and the first two columns are read as Hz and dB. For example,
     * "1000\t-1.5" becomes (1000, -1.5), and any extra columns are ignored.
     */
    fun importMicCalibrationFile(content: String): Boolean {
        val points = content
            .lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .mapNotNull { line ->
                val cols = line.split(',', ';', '\t', ' ').map { it.trim() }.filter { it.isNotEmpty() }
                if (cols.size < 2) return@mapNotNull null
                val freqHz = cols[0].toFloatOrNull() ?: return@mapNotNull null
                val gainDb = cols[1].toFloatOrNull() ?: return@mapNotNull null
                // Non-positive frequencies are dropped because interpolateLog takes the logarithm
                // of each frequency.
                if (freqHz <= 0f) return@mapNotNull null
                ResponsePoint(freqHz, gainDb)
            }
            .sortedBy { it.freqHz }
            .toList()
        // At least two points are needed to interpolate, and applyExternalMicCorrection ignores
        // shorter curves. On failure the previous curve and flag stay unchanged.
        if (points.size < 2) {
            _message.value = "فایل معتبر نیست."
            return false
        }
        // A valid import affects only the analysis of the next sweep, not a result already shown.
        _micCalibrationPoints.value = points
        _externalMicEnabled.value = true
        _message.value = "فایل کالیبراسیون وارد شد (${points.size} نقطه). سوئیپ را دوباره اجرا کنید."
        return true
    }

    fun setExternalMicEnabled(enabled: Boolean) {
        _externalMicEnabled.value = enabled
        // Disabling also drops the imported curve, so re-enabling without a new import changes
        // nothing in the analysis.
        if (!enabled) _micCalibrationPoints.value = emptyList()
    }

    // ── Permission helpers ────────────────────────────────────────────────────

    fun hasMicPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            micManager.context, android.Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

    fun needsMicPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            micManager.context, android.Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED

    // ── Actions ───────────────────────────────────────────────────────────────

    fun refreshOutputRoute() {
        viewModelScope.launch(Dispatchers.IO) {
            _outputRoute.value = OutputRouteDetector.detect(getApplication())
            _hasSavedProfile.value = profileStore.prefs.contains(
                CalibrationProfileStore.key(_outputRoute.value, "gains")
            )
        }
    }

    /**
     * Stops any run through cancel(), then forces IDLE and clears the result flows. Only the
     * _micValid flag is cleared; the mic prefs are left as they are.
     */
    fun retry() {
        cancel()
        stateMachine.mutableState.value = CalibrationState.IDLE
        _micValid.value         = false
        _message.value          = null
        _progress.value         = 0f
        _measureProgress.value  = 0f
        _response.value         = emptyList()
        _correctedResponse.value = emptyList()
        _eqGains.value          = emptyList()
        _countdown.value        = 0
    }

    /**
     * Cancelling sweepJob triggers its finally block, which restores media volume. The phase then
     * rolls back by where the flow was: a mic run returns to IDLE, a sweep or analysis goes
     * through stateMachine.reset(), and any other phase is kept.
     */
    fun cancel() {
        micJob?.cancel(); sweepJob?.cancel(); progressCollectJob?.cancel()
        micJob = null; sweepJob = null
        _measuring.value = false
        _countdown.value = 0
        when (stateMachine.state.value) {
            CalibrationState.MIC_CALIBRATION -> stateMachine.mutableState.value = CalibrationState.IDLE
            CalibrationState.SWEEP_PLAYING,
            CalibrationState.ANALYZING       -> stateMachine.reset()
            else -> {}
        }
    }

    /**
     * Clearing the gains turns setAB and applyEq into no-ops until the next sweep. The saved route
     * profile is kept; clearSavedProfile removes it.
     */
    fun resetEq() {
        EqualizerEngine.applyPreset("مسطح")
        _response.value = emptyList()
        _correctedResponse.value = emptyList()
        _eqGains.value = emptyList()
        _maxDeviationDb.value = 0f
        _abAfterEq.value = false
        stateMachine.reset()
        _micValid.value = stateMachine.isMicValid()
        _message.value = "اکولایزر بازنشانی شد."
    }

    fun clearSavedProfile() {
        val route = _outputRoute.value
        // Removes exactly the four per-route keys that applyEq writes.
        profileStore.prefs.edit()
            .remove(CalibrationProfileStore.key(route, "gains"))
            .remove(CalibrationProfileStore.key(route, "response"))
            .remove(CalibrationProfileStore.key(route, "noise_floor"))
            .remove(CalibrationProfileStore.key(route, "saved_at"))
            .apply()
        _hasSavedProfile.value = false
        _message.value = "پروفایل ذخیره‌شدهٔ این مسیر حذف شد."
    }

    /** A/B comparison: flat (0 dB) bands vs. calibrated EQ; the stored profile is untouched. */
    fun setAB(afterEq: Boolean) {
        // Without gains from a sweep there is nothing to compare, so the call is ignored.
        val gains = _eqGains.value
        if (gains.isEmpty()) return
        _abAfterEq.value = afterEq
        if (afterEq) {
            gains.forEachIndexed { i, g -> EqualizerEngine.setBandGain(i, g) }
        } else {
            // Flat means 0 dB on the same band indexes the calibrated gains cover.
            repeat(gains.size) { i -> EqualizerEngine.setBandGain(i, 0f) }
        }
    }

    // ── Mic calibration ───────────────────────────────────────────────────────

    fun startMicCalibration() {
        // Both guards keep a repeated tap from starting a parallel measurement.
        if (micJob?.isActive == true) return
        if (stateMachine.mutableState.value == CalibrationState.MIC_CALIBRATION) return
        // Validity is cleared in prefs before measuring, so a cancelled or failed run leaves no
        // earlier valid flag behind.
        stateMachine.prefs.edit().putBoolean("mic_cal_valid", false).apply()
        stateMachine.mutableState.value = CalibrationState.MIC_CALIBRATION
        _message.value = null
        _micValid.value = false
        _progress.value = 0f
        _liveDb.value = -96f
        micJob = viewModelScope.launch {
            runCountdownWithBeeps()   // 3 beeps + UI countdown
            // measureNoise runs on IO after the countdown. Its progress and live level reach the
            // UI through the flows forwarded in init.
            val result = withContext(Dispatchers.IO) { micManager.measureNoise() }
            _noiseFloor.value = result.noiseFloorDb
            if (result.isValid) {
                stateMachine.prefs.edit()
                    .putBoolean("mic_cal_valid", true)
                    .putLong("mic_cal_time", System.currentTimeMillis())
                    .putFloat("mic_cal_noise_floor", result.noiseFloorDb)
                    .apply()
                stateMachine.mutableState.value = CalibrationState.SWEEP_READY
                _micValid.value  = true
                // For example, a -30 dB floor gives (-20 + 30) / 15 ≈ 0.667, shown as 66% after
                // truncation.
                _confidence.value = qualityPercent(result.noiseFloorDb) / 100f
                _message.value    = "${result.message} صحت کیفیت: ${(_confidence.value * 100).toInt()}٪"
            } else {
                stateMachine.prefs.edit().putBoolean("mic_cal_valid", false).apply()
                stateMachine.mutableState.value = CalibrationState.MIC_FAILED
                _micValid.value = false
                _message.value  = result.message
            }
        }
    }

    // ── Sweep ─────────────────────────────────────────────────────────────────

    fun startSweep() {
        // A sweep needs a valid mic result and the SWEEP_READY phase. After a result the phase has
        // moved on, so the user must reset first.
        if (sweepJob?.isActive == true) return
        val phase = stateMachine.mutableState.value
        if (!stateMachine.isMicValid() || phase != CalibrationState.SWEEP_READY) {
            _message.value = if (!stateMachine.isMicValid())
                "ابتدا کالیبراسیون میکروفن را انجام دهید."
            else
                "نتیجهٔ قبلی فعال است؛ ابتدا «بازنشانی» را بزنید."
            return
        }
        stateMachine.mutableState.value = CalibrationState.SWEEP_PLAYING
        _message.value         = null
        _measureProgress.value = 0f
        _measuring.value       = true
        _repeatIndex.value     = 0
        _maxDeviationDb.value  = 0f
        _response.value        = emptyList()
        _correctedResponse.value = emptyList()
        _eqGains.value         = emptyList()

        // The stored noise floor, not a fresh measurement, feeds the volume factor, the SNR
        // estimate, confidence and each runSweep call.
        val noiseFloor = stateMachine.prefs.getFloat("mic_cal_noise_floor", -60f).also { _noiseFloor.value = it }
        _autoBalanceVolume.value = autoBalanceVolumeFor(noiseFloor)
        // For example, -60 dB gives a factor of 0.5, whose level is 20·log10(0.5) ≈ -6 dB, so the
        // SNR is (-6 - 20) + 60 ≈ 34.
        _snr.value = estimateSnr(noiseFloor, _autoBalanceVolume.value)
        _confidence.value = qualityPercent(noiseFloor) / 100f

        sweepJob = viewModelScope.launch {
            // The previous media volume is captured before raising it to 65% so the finally block
            // can put it back. If setting failed the result is null and nothing is restored.
            val savedVolume = setMediaVolumePercent(MEDIA_VOLUME_PERCENT)
            try {
            // Countdown with beeps, then the repeated sweeps
            runCountdownWithBeeps()
            val runs = mutableListOf<List<ResponsePoint>>()
            for (i in 1..REPEAT_COUNT) {
                _repeatIndex.value = i
                _message.value = "در حال اندازه‌گیری… اجرا $i از $REPEAT_COUNT"
                // Collection starts before each run and is cancelled after it, so each run fills
                // only its own third of the progress bar.
                collectSweepProgress(i)
                val result = sweepEngine.runSweep(noiseFloor)
                progressCollectJob?.cancel()
                // A failed run ends the job, and return@launch still passes through finally.
                if (!result.success) {
                    _message.value = result.message
                    stateMachine.reset()
                    return@launch
                }
                runs.add(result.value)
            }
            stateMachine.mutableState.value = CalibrationState.ANALYZING
            _message.value = "در حال تحلیل FFT و ساخت فیلتر معکوس…"
            // Runs are averaged onto the first run's frequencies, and their per-frequency spread
            // becomes maxDeviationDb.
            val rawAverage = averageRuns(runs)
            val deviation = maxDeviationAcrossRuns(runs)
            _maxDeviationDb.value = deviation
            val preTarget = applyExternalMicCorrection(rawAverage)
            // The correction curve is measured minus target. At 8 kHz the target is -2 dB, so a
            // measured -2 dB there gives 0.
            val correctionCurve = preTarget.map { ResponsePoint(it.freqHz, it.gainDb - targetDb(it.freqHz)) }

            // Bands outside the correction range stay flat
            val gains = computeEqGains(correctionCurve, EQ_BAND_FREQS).mapIndexed { i, g ->
                val bandHz = EQ_BAND_FREQS.getOrElse(i) { 0 }
                if (bandHz in CORRECT_MIN_HZ..CORRECT_MAX_HZ) g else 0f
            }

            _response.value = rawAverage
            _eqGains.value  = gains
            // This is the raw average plus the interpolated EQ curve, the response expected after
            // correction.
            _correctedResponse.value = buildCorrectedResponse(rawAverage, gains)
            stateMachine.mutableState.value = CalibrationState.EQ_RESULT
            // applyEq sets the bands immediately, then saves the profile and moves to DONE in its
            // own coroutine.
            applyEq()
            } finally {
                // This runs on success, failure and cancellation alike.
                restoreMediaVolume(savedVolume)
                _measuring.value = false
                _repeatIndex.value = 0
            }
        }
    }

    /**
     * After setting the bands, it re-detects the route on IO and stores four values under that
     * route's keys: gains joined by commas, the response as "freq,gain" pairs joined by
     * semicolons, the noise floor, and the save time. The profile is therefore keyed to the route
     * active when saving.
     */
    fun applyEq() {
        val gains = _eqGains.value.takeIf { it.isNotEmpty() } ?: return
        gains.forEachIndexed { i, g -> EqualizerEngine.setBandGain(i, g) }
        _abAfterEq.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val route = OutputRouteDetector.detect(getApplication())
            _outputRoute.value = route
            val measured = _response.value
            val noiseFloorDb = _noiseFloor.value
            val savedAt = System.currentTimeMillis()
            profileStore.prefs.edit()
                .putString(CalibrationProfileStore.key(route, "gains"), gains.joinToString(",") { it.toString() })
                .putString(CalibrationProfileStore.key(route, "response"), measured.joinToString(";") { "${it.freqHz},${it.gainDb}" })
                .putFloat(CalibrationProfileStore.key(route, "noise_floor"), noiseFloorDb)
                .putLong(CalibrationProfileStore.key(route, "saved_at"), savedAt)
                .apply()
            _hasSavedProfile.value = true
            stateMachine.mutableState.value = CalibrationState.DONE
            // The warning is appended only when the spread between runs exceeded
            // DEVIATION_WARN_DB.
            _message.value = "کالیبراسیون کامل شد؛ قرینهٔ موج دریافتی روی اکولایزر اعمال و ذخیره شد تا همه فرکانس‌ها فلت پخش شوند. برای مشاهده و تنظیم به تب «اکولایزر» مراجعه کنید. صحت کیفیت اندازه‌گیری: ${(_confidence.value * 100).toInt()}٪" +
                if (_maxDeviationDb.value > DEVIATION_WARN_DB) " (اختلاف اجراها بالا بود؛ در محیط ساکت‌تر تکرار کنید)" else ""
        }
    }

    /**
     * Maps a single run's 0..1 progress onto the whole bar. For example, run 2 at half way gives
     * (2 - 1 + 0.5) / 3 = 0.5.
     */
    private fun collectSweepProgress(runIndex: Int) {
        progressCollectJob?.cancel()
        progressCollectJob = viewModelScope.launch {
            sweepEngine.progressFlow.collect { runProgress ->
                _measureProgress.value = ((runIndex - 1 + runProgress) / REPEAT_COUNT.toFloat()).coerceIn(0f, 1f)
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Counts down 3..1 in the UI with a short beep for each step,
     * then plays a longer start beep.
     */
    private suspend fun runCountdownWithBeeps() {
        // Each step waits for the beep (150 ms plus playBeep's 60 ms tail) and then 650 ms more,
        // about 0.86 s per number.
        for (i in 3 downTo 1) {
            _countdown.value = i
            playBeep(freqHz = 660, durationMs = 150)
            delay(650)
        }
        _countdown.value = 0
        playBeep(freqHz = 990, durationMs = 350)
    }

    /**
     * Builds a 48 kHz mono 16-bit sine at 0.4 of full scale, fading linearly to 0.2 by the end. A
     * 150 ms beep is 7200 samples, or 14400 bytes. Any audio error is swallowed, so the countdown
     * continues silently.
     */
    private suspend fun playBeep(freqHz: Int, durationMs: Int) {
        withContext(Dispatchers.IO) {
            try {
                val sampleRate = 48000
                val samples = durationMs * sampleRate / 1000
                val pcm     = ShortArray(samples) { i ->
                    val t = i.toDouble() / sampleRate
                    val sample = kotlin.math.sin(2.0 * Math.PI * freqHz * t) * 0.4 *
                                 (1.0 - i.toDouble() / samples * 0.5)
                    (sample * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                }
                // The static buffer must hold the whole clip, so its size is the larger of the
                // clip bytes and the platform minimum.
                val minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
                val track = AudioTrack.Builder()
                    .setAudioAttributes(AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    .setAudioFormat(AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                    .setBufferSizeInBytes(maxOf(samples * 2, minBufferSize))
                    .setTransferMode(AudioTrack.MODE_STATIC).build()
                track.write(pcm, 0, pcm.size)
                track.play()
                // play() returns at once in MODE_STATIC, so the coroutine waits for the clip plus
                // 60 ms before stopping and releasing the track.
                delay(durationMs.toLong() + 60)
                try { track.stop() } catch (_: Throwable) {}
                track.release()
            } catch (_: Throwable) {}
        }
    }

    private fun setMediaVolumePercent(percent: Int): Int? {
        return try {
            val audioManager = getApplication<Application>()
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val previous = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // For example, a stream maximum of 15 at 65% gives 9.75, truncated to 9. coerceIn
            // keeps the volume at step 1 or above.
            val target = ((max * percent) / 100.0f).toInt().coerceIn(1, max)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0)
            previous
        } catch (_: Throwable) {
            null
        }
    }

    private fun restoreMediaVolume(previous: Int?) {
        if (previous == null) return
        try {
            val audioManager = getApplication<Application>()
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previous, 0)
        } catch (_: Throwable) {}
    }

    /**
     * Each output point keeps the first run's frequency and the mean of every run's gain
     * interpolated there, so runs on different frequency grids can still be averaged.
     */
    private fun averageRuns(runs: List<List<ResponsePoint>>): List<ResponsePoint> {
        if (runs.isEmpty()) return emptyList()
        val base = runs.first()
        return base.map { freqPoint ->
            val values = runs.map { interpolateLog(it, freqPoint.freqHz) }
            ResponsePoint(freqPoint.freqHz, values.average().toFloat())
        }
    }

    private fun buildCorrectedResponse(
        response: List<ResponsePoint>,
        gains: List<Float>,
    ): List<ResponsePoint> {
        // Gains are paired with EQ_BAND_FREQS by index, so any count mismatch yields an empty
        // curve.
        if (response.isEmpty() || gains.size != EQ_BAND_FREQS.size) return emptyList()
        val eqCurve = EQ_BAND_FREQS.mapIndexed { i, f -> ResponsePoint(f.toFloat(), gains[i]) }
        // Between bands the EQ gain is interpolated in log-frequency; beyond the outer bands the
        // edge gain applies.
        return response.map { ResponsePoint(it.freqHz, it.gainDb + interpolateLog(eqCurve, it.freqHz)) }
    }

    /**
     * Returns the largest max-minus-min gain at any of the first run's frequencies. A single run
     * has no spread and gives 0.
     */
    private fun maxDeviationAcrossRuns(runs: List<List<ResponsePoint>>): Float {
        if (runs.size < 2) return 0f
        val base = runs.first()
        return base.maxOf { point ->
            val vals = runs.map { interpolateLog(it, point.freqHz) }
            vals.max() - vals.min()
        }
    }

    /**
     * Subtracts the mic's own response. For example, a mic reading 2 dB high at a frequency lowers
     * that point by 2 dB.
     */
    private fun applyExternalMicCorrection(response: List<ResponsePoint>): List<ResponsePoint> {
        val micCurve = _micCalibrationPoints.value
        if (!_externalMicEnabled.value || micCurve.size < 2) return response
        return response.map { point ->
            ResponsePoint(point.freqHz, point.gainDb - interpolateLog(micCurve, point.freqHz))
        }
    }

    /** Target level: flat up to the knee, then falling by the tilt per octave. */
    private fun targetDb(freqHz: Float): Float {
        // For example, 4 kHz is one octave above the 2 kHz knee, giving -1 dB, and 16 kHz is three
        // octaves above, giving -3 dB.
        if (freqHz <= TARGET_KNEE_HZ) return 0f
        return (-(ln(freqHz / TARGET_KNEE_HZ) / ln(2.0)) * TARGET_TILT_DB_PER_OCTAVE).toFloat()
    }

    /**
     * Linear from 0% at -20 dB to 100% at -35 dB, clamped at both ends. -27.5 dB gives 50%.
     */
    private fun qualityPercent(noiseFloorDb: Float): Float {
        val linear = ((QUALITY_ZERO_DB - noiseFloorDb) / (QUALITY_ZERO_DB - QUALITY_FULL_DB)).coerceIn(0f, 1f)
        return linear * 100f
    }

    /**
     * Converts the 0..1 volume factor to dB, floored at 0.01 (-40 dB), then subtracts a fixed 20
     * dB and the noise floor.
     */
    private fun estimateSnr(noiseFloorDb: Float, volumeFactor: Float): Float {
        val level = 20f * kotlin.math.log10(volumeFactor.coerceAtLeast(0.01f))
        return (level - 20f) - noiseFloorDb
    }

    /**
     * Noisier rooms get a higher factor. For example, -50 dB falls in the second step and yields
     * 0.9.
     */
    private fun autoBalanceVolumeFor(noiseFloorDb: Float): Float = when {
        noiseFloorDb > -45f -> 1.0f
        noiseFloorDb > -55f -> 0.9f
        noiseFloorDb > -65f -> 0.7f
        else -> 0.5f
    }

    /**
     * Interpolates the gain at [freqHz] linearly over log-frequency.
     * Outside the covered range the nearest endpoint's gain is returned.
     */
    private fun interpolateLog(points: List<ResponsePoint>, freqHz: Float): Float {
        // With fewer than two points the result is a constant: 0 dB for none, or the single
        // point's gain.
        if (points.isEmpty()) return 0f
        if (points.size == 1) return points[0].gainDb
        // Frequencies below 1 Hz are raised to 1, so the log is never negative.
        val logF = ln(freqHz.coerceAtLeast(1f))
        if (logF <= ln(points.first().freqHz)) return points.first().gainDb
        if (logF >= ln(points.last().freqHz))  return points.last().gainDb
        for (i in 0 until points.size - 1) {
            val lower = points[i]; val upper = points[i + 1]
            val logLower = ln(lower.freqHz); val logUpper = ln(upper.freqHz)
            // For example, between (100 Hz, 0 dB) and (1 kHz, 6 dB), 316 Hz sits half way in
            // log-frequency and yields about 3 dB.
            if (logF in logLower..logUpper) {
                // Equal neighbouring frequencies would divide by zero, so the left point's gain is
                // used instead.
                val t = if (logUpper == logLower) 0f else (logF - logLower) / (logUpper - logLower)
                return lower.gainDb * (1f - t) + upper.gainDb * t
            }
        }
        // Fallback for when no segment contains logF.
        return points.last().gainDb
    }

    // ── Constants ─────────────────────────────────────────────────────────────

    companion object {
        // Target curve: flat up to the knee frequency, then rolls off the highs
        // by the given tilt per octave.
        private const val TARGET_KNEE_HZ = 2_000f
        private const val TARGET_TILT_DB_PER_OCTAVE = 1.0f

        // Media volume used during the sweep (restored afterwards).
        private const val MEDIA_VOLUME_PERCENT = 65

        // Number of sweep runs that are averaged.
        private const val REPEAT_COUNT = 3

        // Correction is limited to this band.
        private const val CORRECT_MIN_HZ = 200
        /**
         * Both limits are inclusive and are used only to zero gains after computeEqGains.
         */
        private const val CORRECT_MAX_HZ = 12_000

        // Gain correction limits.
        private const val MAX_CORRECTION_DB =  3.0f
        private const val MIN_CORRECTION_DB = -9.0f
        /**
         * Run-to-run spread above this value adds a warning to applyEq's message.
         */
        private const val DEVIATION_WARN_DB = 3.0f

        // Linear quality heuristic for confidence.
        private const val QUALITY_FULL_DB = -35f
        private const val QUALITY_ZERO_DB = -20f

        /**
         * Gain indexes throughout this class are matched to these frequencies by position.
         */
        val EQ_BAND_FREQS = EqualizerEngine.SOFTWARE_FREQS
    }
}
