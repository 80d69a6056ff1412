/*
 * Checks the room-calibration profile maker: the UI route to its slides, and a full run of
 * CalibrationViewModel against a simulated room. Robolectric's audio shadows are wired so that any
 * long AudioTrack write is filtered and fed back through AudioRecord, followed by seeded random
 * noise. The view model is stepped through the mic check, the sweep and the analysis while every
 * state it passes through is recorded. The test then checks the EQ gains, that a fresh view model
 * finds and can clear the saved profile, and how mic-calibration files are parsed.
 */
package com.belrinor.player

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewModelScope
import com.belrinor.player.viewmodels.CalibrationViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import unnamed.CalibrationState
import unnamed.CalibrationState.*
import unnamed.EqualizerTab
import java.time.Duration
import kotlin.math.PI
import kotlin.math.exp

/** Equalizer → profile maker shows the slides; a run over a fed "room" gives EQ gains that undo it. */
@RunWith(RobolectricTestRunner::class)
class CalibrationTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The slides are reached only by scrolling; performScrollTo also fails if a slide or the
     * licence button is missing.
     */
    @Test fun opensFromEqualizer() {
        rule.onNodeWithText(EqualizerTab.instance.label).performClick()
        rule.onNodeWithText("پروفایل ساز").performScrollTo().performClick()
        rule.onNodeWithText("اسلاید ۱ — مثلث طلایی").assertExists()
        rule.onNodeWithText("اسلاید ۳ — اتاق و بازتاب").performScrollTo()
        rule.onNodeWithText("فعال‌سازی لایسنس کالیبراسیون").performScrollTo()
    }

    // The room: the sweep written to AudioTrack comes back through AudioRecord with lows cut
    // (x - 0.75 * lowpass 400 Hz), after it only noise of +-noise LSB.
    private var clip: ShortArray? = null
    private var pos = 0
    private var noise = 0
    /**
     * Seeded, so the noise, and with it the computed gains, are the same on every run.
     */
    private val rnd = java.util.Random(1)

    private fun vm(): CalibrationViewModel = CalibrationViewModel(rule.activity.application)

    /**
     * Polls up to 1500 times, each time advancing 100 ms of looper time and sleeping 5 ms of real
     * time so background threads can progress; on failure the message names the state and message
     * reached.
     */
    private fun until(vm: CalibrationViewModel, done: () -> Boolean) {
        repeat(1500) { if (done()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(5) }
        throw AssertionError("timed out in ${vm.state.value}: ${vm.message.value}")
    }

    @Test fun runGivesGainsAndProfile() {
        ShadowAudioTrack.addAudioDataListener { _, data, _ ->
            if (data.size > 96_000) {
                // One-pole low-pass factor for 400 Hz at 48 kHz, about 0.051; subtracting 0.75 of
                // the low-passed signal leaves lows at about a quarter of their amplitude (roughly
                // -12 dB) and highs nearly unchanged.
                val a = 1 - exp(-2 * PI * 400 / 48_000); var lp = 0.0
                clip = ShortArray(data.size / 2) { i ->
                    val x = ((data[2 * i + 1].toInt() shl 8) or (data[2 * i].toInt() and 0xff)).toDouble()
                    lp += a * (x - lp); (x - 0.75 * lp).toInt().toShort()
                }
                // A new sweep is read back from its first sample.
                pos = 0
            }
        }
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(b: ShortArray, off: Int, n: Int, blocking: Boolean): Int {
                    // Fills every requested sample and reports all n as read: clip samples while
                    // they last, then uniform noise in -noise..noise, which is pure silence while
                    // noise is 0.
                    for (i in 0 until n) b[off + i] = clip?.getOrNull(pos++) ?: (rnd.nextInt(2 * noise + 1) - noise).toShort()
                    return n
                }
            }
        }
        val vm = vm()
        val seen = mutableListOf<CalibrationState>()
        // Unconfined collection appends each state as it is emitted, so seen starts with the
        // initial IDLE.
        vm.viewModelScope.launch(Dispatchers.Unconfined) { vm.state.collect { seen += it } }
        vm.startMicCalibration()  // a silent (dead) mic fails
        until(vm) { vm.state.value == MIC_FAILED }
        // With 20 LSB of noise the mic check passes, and the view model waits at SWEEP_READY for
        // startSweep.
        noise = 20
        vm.startMicCalibration()
        until(vm) { vm.state.value == SWEEP_READY }
        vm.startSweep()
        until(vm) { vm.state.value == DONE }
        assertEquals(listOf(IDLE, MIC_CALIBRATION, MIC_FAILED, MIC_CALIBRATION, SWEEP_READY, SWEEP_PLAYING, ANALYZING, EQ_RESULT, DONE), seen)
        val g = vm.eqGains.value  // 31 ... 16k Hz; 31-125 Hz and 16 kHz are left flat
        // Bands 3 and 4 fall in the attenuated range and must be clearly boosted, band 5 must stay
        // small, and band 0, which is left flat, must be exactly 0.
        assertTrue("$g", g[3] > 1.5f && g[4] > 0.5f && g[5] < 0.5f && g[0] == 0f)

        // A second view model must find the profile saved by the run and start at SWEEP_READY
        // rather than IDLE.
        val again = vm()
        until(again) { again.hasSavedProfile.value }
        assertEquals(SWEEP_READY, again.state.value)
        again.clearSavedProfile()
        val third = vm()
        // An absence cannot be polled for, so a short real sleep and one looper pass give the load
        // a chance to run before checking.
        Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle()
        assertFalse(third.hasSavedProfile.value)

        // A header plus a line with no gain is refused; with # lines skipped and commas or tabs as
        // separators, the second file yields two points.
        assertFalse(vm.importMicCalibrationFile("freq gain\n1000"))
        assertTrue(vm.importMicCalibrationFile("# Hz dB\n100,1.5\n1000\t-1\n"))
        assertEquals(2, vm.micCalibrationPoints.value.size)
    }
}
