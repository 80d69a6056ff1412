/*
 * Media3 session service that owns one ExoPlayer, set up with music audio attributes, audio-focus
 * handling, pausing when audio becomes noisy, and a local wake lock. It hands the player's audio
 * session id to EqualizerEngine. The player and session are created in onCreate, given to every
 * controller by onGetSession and released in onDestroy.
 */
package com.belrinor.player.audio

import android.content.Intent

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

class PlaybackService : MediaSessionService() {

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()

        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(),
                /* handleAudioFocus = */ true,
            )
            .setHandleAudioBecomingNoisy(true)
            .setWakeMode(C.WAKE_MODE_LOCAL)
            .build()

        // Attach the equalizer to whatever audio session this player uses.
        EqualizerEngine.init(this)
        // The listener passes each later session-id change on to EqualizerEngine.attach.
        player.addListener(object : Player.Listener {
            override fun onAudioSessionIdChanged(audioSessionId: Int) {
                EqualizerEngine.attach(audioSessionId)
            }
        })
        // Attaches the current id right away, because the listener only reports later changes.
        EqualizerEngine.attach(player.audioSessionId)

        mediaSession = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? =
        mediaSession

    override fun onDestroy() {
        // Releases the player first, then the session that wraps it.
        mediaSession?.run {
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        val player: Player? = mediaSession?.player
        // Stops the service when there is no session, playback is paused, or the player has ended
        // or is idle. Otherwise it keeps running after the task is removed.
        if (player == null || !player.playWhenReady || player.playbackState == Player.STATE_ENDED ||
            player.playbackState == Player.STATE_IDLE
        ) {
            stopSelf()
        }
    }
}
