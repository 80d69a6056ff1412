/*
 * Plays real audio end to end. Two generated WAV files are stored through FakeMediaProvider,
 * PlaybackService is created by hand and its binder handed to Robolectric so the app's media
 * controller can bind, and MainActivity is launched through ActivityScenario. The test taps a
 * track, pauses and resumes from the Now Playing tab and the mini player, and skips forward and
 * back. It then closes the activity, destroys the service and checks what PlaybackStateStore saved
 * before a new service and activity resume that track. startService must run before open each
 * time, and ClockedAudioTrack makes playback advance with the looper clock.
 */
package com.belrinor.player

import android.app.Application
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Media
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import com.belrinor.player.audio.PlaybackService
import com.belrinor.player.audio.PlaybackStateStore
import com.belrinor.player.viewmodels.PlayerViewModel
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.shadows.ShadowAudioTrack
import unnamed.LibraryTab
import unnamed.NowPlayingTab

/** Two generated WAVs in MediaStore, the first tapped in the Library, through PlaybackService's ExoPlayer; pause/play, next/previous; restart and continue. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClockedAudioTrack::class])
class PlaybackTest {
    /**
     * An empty compose rule, because ActivityScenario launches and relaunches the activity instead
     * of the rule.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val app = getApplicationContext<Application>()

    @Test fun playsPausesSkipsAndContinues() {
        // Rows in MediaStore; each file is written through its content Uri, which ExoPlayer then reads.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        // The rows must receive ids 1 and 2 in insertion order, which the media id and Uri checks
        // below expect.
        for ((title, artist) in listOf("Alpha" to "Ann", "Beta" to "Bob")) {
            val uri = app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(Media.DISPLAY_NAME, "$title.wav"); put(Media.TITLE, title); put(Media.ARTIST, artist)
                put(Media.DURATION, 20_000L); put(Media.IS_MUSIC, 1)
            })!!
            // Writing through the row's Uri stores the bytes that ExoPlayer later reads from that
            // same Uri.
            app.contentResolver.openOutputStream(uri)!!.use { it.write(wav()) }
        }
        // The service and its binder must be in place before the activity opens, so that the
        // controller's bind succeeds.
        val service = startService()
        val vm = open()
        rule.onNodeWithText(LibraryTab.instance.label).performClick()
        until { rule.onAllNodesWithText("Alpha").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Alpha").performClick()
        until { vm.isPlaying.value }
        rule.onNodeWithText(NowPlayingTab.instance.label).performClick()
        // Each once on the Now Playing tab, once in the mini player.
        rule.onAllNodesWithText("Alpha").assertCountEquals(2)
        rule.onAllNodesWithText("Ann").assertCountEquals(2)
        // Indexes 0 and 1 pick the Now Playing and mini-player buttons, in the order the semantics
        // tree lists them.
        rule.onAllNodesWithContentDescription("مکث")[0].performClick() // Now Playing
        until { !vm.isPlaying.value }
        rule.onAllNodesWithContentDescription("پخش")[1].performClick() // mini player
        until { vm.isPlaying.value }
        rule.onNodeWithContentDescription("آهنگ بعدی").performClick()
        until { vm.currentMediaId.value == "2" }
        rule.onAllNodesWithText("Bob").assertCountEquals(2)
        rule.onNodeWithContentDescription("آهنگ قبلی").performClick()
        until { vm.currentMediaId.value == "1" }

        // Closing and destroying must persist the current track, which after previous is Alpha
        // again.
        scenario.close()
        service.destroy()
        assertEquals("Alpha", PlaybackStateStore.load()?.title)
        assertEquals("${Media.EXTERNAL_CONTENT_URI}/1", PlaybackStateStore.load()?.uri) // the row's content Uri
        // A fresh service and activity start from the saved state, and the resume button must play
        // row 1 again.
        startService()
        val vm2 = open()
        rule.onNodeWithText(NowPlayingTab.instance.label).performClick()
        rule.onNodeWithText("ادامه پخش").performClick()
        until { vm2.isPlaying.value && vm2.currentMediaId.value == "1" }
        rule.onAllNodesWithText("Ann").assertCountEquals(2)
    }

    /** Starts MainActivity; its PlayerViewModel comes from the owner the root uses. */
    private fun open(): PlayerViewModel {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        lateinit var vm: PlayerViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[PlayerViewModel::class.java] }
        return vm
    }

    /** Robolectric starts no bound service: the controller's bind gets this one's binder. */
    private fun startService() = Robolectric.buildService(PlaybackService::class.java).create().also {
        // Clearing unbindableActions lets the bind for the media session service go through.
        shadowOf(getInstrumentation()).unbindableActions.clear() // see RobolectricApp
        // The binder returned for the session interface is what Robolectric will hand to any
        // bindService call for this component.
        val binder = it.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackService::class.java), binder)
    }

    /**
     * Polls up to 500 times, each time advancing 20 ms of looper time and sleeping 5 ms so the
     * player's own threads can progress: about 10 s of looper time in all.
     */
    private fun until(condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    /** 20 s of a 16-bit mono 8 kHz tone. */
    private fun wav(): ByteArray {
        // 160,000 samples: 8000 per second for 20 s.
        val n = 8000 * 20
        val b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN)
        // 44-byte RIFF header: chunk size 36 plus the data bytes, a 16-byte PCM fmt chunk with
        // format 1, one channel, 8000 Hz, byte rate 16,000 (8000 × 2), block align 2 and 16 bits,
        // then the data chunk size.
        b.put("RIFF".toByteArray()).putInt(36 + 2 * n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(2 * n)
        // A sine advancing 0.3 rad per sample, about 382 Hz at 8 kHz (0.3 × 8000 / 2π), with a
        // peak of 8000.
        repeat(n) { b.putShort((sin(it * 0.3) * 8000).toInt().toShort()) }
        return b.array()
    }
}

/** The audio output in Robolectric's clock: Robolectric counts data as played once written, so a track would end as soon as read. */
@Implements(AudioTrack::class)
class ClockedAudioTrack : ShadowAudioTrack() {
    /**
     * The real AudioTrack, read for its sample rate.
     */
    @RealObject lateinit var track: AudioTrack
    /**
     * Frames counted up to the last pause or stop; since holds the elapsed-realtime ms when
     * playback started, or -1 while stopped.
     */
    private var played = 0L
    private var since = -1L

    /**
     * Banked frames plus the time since start times the sample rate; for example, 250 ms at 48,000
     * Hz adds 12,000 frames.
     */
    private fun head() = played + if (since < 0) 0 else (SystemClock.elapsedRealtime() - since) * track.sampleRate / 1000

    @Implementation protected fun native_start() { since = SystemClock.elapsedRealtime() }
    /**
     * Pause banks the frames played so far and stops the clock; stop does the same.
     */
    @Implementation protected fun native_pause() { played = head(); since = -1 }
    @Implementation protected fun native_stop() = native_pause()
    /**
     * Flush resets the count to zero and, while running, restarts the clock from now.
     */
    @Implementation override fun flush() { super.flush(); played = 0; if (since >= 0) since = SystemClock.elapsedRealtime() }
    /**
     * Reports the lesser of the frames written (Robolectric's value) and the frames the clock
     * allows, so the head can run neither ahead of time nor past the written data.
     */
    @Implementation override fun getPlaybackHeadPosition() = minOf(super.getPlaybackHeadPosition().toLong(), head()).toInt()
}
