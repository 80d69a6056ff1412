/*
 * Connects to PlaybackService asynchronously with a MediaController, turns track lists into Media3
 * items and mirrors the player's state into StateFlows for the UI. Commands issued before the
 * connection completes wait in pending and are replayed on the main thread once it does. A
 * Player.Listener syncs the flows on every event batch and writes a LastSession to
 * PlaybackStateStore on item changes and pauses. onCleared saves once more before it releases the
 * controller.
 */
package com.belrinor.player.viewmodels

import android.app.Application
import android.content.ComponentName
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.belrinor.player.audio.LastSession
import com.belrinor.player.audio.MediaRepository
import com.belrinor.player.audio.PlaybackService
import com.belrinor.player.audio.PlaybackStateStore
import com.belrinor.player.audio.Track
import com.belrinor.player.online.OnlineTrack
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Drives PlaybackService through a Media3 MediaController and mirrors the player's state. The
 * current item is kept in PlaybackStateStore, so a later start can continue it.
 */
class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    private val _currentMediaId = MutableStateFlow<String?>(null)
    private val _isPlaying = MutableStateFlow(false)
    private val _currentTitle = MutableStateFlow("")
    private val _currentArtist = MutableStateFlow("")
    private val _currentArtworkUri = MutableStateFlow<String?>(null)
    private val _lastSession = MutableStateFlow<LastSession?>(null)
    val currentMediaId: StateFlow<String?> = _currentMediaId
    val isPlaying: StateFlow<Boolean> = _isPlaying
    val currentTitle: StateFlow<String> = _currentTitle
    val currentArtist: StateFlow<String> = _currentArtist
    val currentArtworkUri: StateFlow<String?> = _currentArtworkUri
    val lastSession: StateFlow<LastSession?> = _lastSession

    private val mediaRepository = MediaRepository(application)
    /**
     * Null until the connection future completes, and again after onCleared; withController checks
     * it.
     */
    private var controller: MediaController? = null
    // Calls made before the controller has connected run once it has.
    private val pending = mutableListOf<(MediaController) -> Unit>()
    // The items handed to the player, for the uri of the one to save.
    private var queue: List<MediaItem> = emptyList()

    /**
     * Runs for each batch of player events; sync comes first, so saveSession reads the new title
     * and artist.
     */
    private val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            sync(player)
            // A new item or a pause is what a later "continue" should find.
            val paused = events.contains(Player.EVENT_IS_PLAYING_CHANGED) && !player.isPlaying
            // Example: skipping to the next track raises a transition and saves that track near
            // its start, while pausing saves the current position.
            if (events.contains(Player.EVENT_MEDIA_ITEM_TRANSITION) || paused) saveSession(player)
        }
    }

    /**
     * buildAsync returns a future, so no controller call can be made until the listener in init
     * has run.
     */
    private val controllerFuture = MediaController.Builder(
        application,
        SessionToken(application, ComponentName(application, PlaybackService::class.java)),
    ).buildAsync()

    init {
        // The store is initialised before load, which reads the session saved by an earlier run.
        PlaybackStateStore.init(application)
        _lastSession.value = PlaybackStateStore.load()
        // The callback runs on the main executor, the thread the UI calls arrive on, so controller
        // and pending are touched from one thread.
        controllerFuture.addListener({
            val connected = runCatching { controllerFuture.get() }.getOrNull() ?: return@addListener
            controller = connected
            connected.addListener(listener)
            // Syncs right away, so an item the service is already playing appears without waiting
            // for an event.
            sync(connected)
            // Queued commands run in the order they were made, then the queue is emptied.
            pending.forEach { it(connected) }
            pending.clear()
        }, ContextCompat.getMainExecutor(application))
    }

    private fun withController(block: (MediaController) -> Unit) {
        // With a controller the block runs at once; without one it waits in pending.
        controller?.let(block) ?: pending.add(block)
    }

    private fun item(id: String, uri: String, title: String, artist: String, artwork: Uri?): MediaItem =
        MediaItem.Builder()
            .setMediaId(id)
            .setUri(uri)
            .setMediaMetadata(
                MediaMetadata.Builder().setTitle(title).setArtist(artist).setArtworkUri(artwork).build()
            )
            .build()

    /**
     * Empty lists are ignored, and queue is set at once even if the commands wait, so saveSession
     * can find the uri later. index is clamped: 5 with three items plays the last one, and -1
     * plays the first.
     */
    private fun play(items: List<MediaItem>, index: Int, positionMs: Long = 0L) {
        if (items.isEmpty()) return
        queue = items
        withController {
            it.setMediaItems(items, index.coerceIn(0, items.lastIndex), positionMs)
            it.prepare()
            it.play()
        }
    }

    fun playTracks(tracks: List<Track>, index: Int) {
        // Local tracks use their numeric id as text and album art looked up by album id.
        play(tracks.map { item(it.id.toString(), it.uri.toString(), it.title, it.artist, mediaRepository.albumArtUri(it.albumId)) }, index)
    }

    fun playOnlineTracks(tracks: List<OnlineTrack>, index: Int) {
        // A missing cover url leaves the item without artwork.
        play(tracks.map { item(it.id, it.url, it.title, it.artist, it.coverUrl?.let(Uri::parse)) }, index)
    }

    /**
     * Reads isPlaying from the controller at the time of the call, not from the isPlaying flow.
     */
    fun togglePlayPause() = withController { if (it.isPlaying) it.pause() else it.play() }

    fun next() = withController { it.seekToNextMediaItem() }

    fun previous() = withController { it.seekToPreviousMediaItem() }

    fun resumeLastSession() {
        val session = _lastSession.value ?: return
        // Rebuilds a one-item queue from the saved fields and starts at the saved position; no
        // artwork was saved, so none is set.
        play(listOf(item(session.mediaId, session.uri, session.title, session.artist, null)), 0, session.position)
    }

    private fun sync(player: Player) {
        val meta = player.mediaMetadata
        // The media id becomes null when the player has no current item, which the screen treats
        // as idle; a missing title or artist becomes an empty string.
        _currentMediaId.value = player.currentMediaItem?.mediaId
        _isPlaying.value = player.isPlaying
        _currentTitle.value = meta.title?.toString() ?: ""
        _currentArtist.value = meta.artist?.toString() ?: ""
        _currentArtworkUri.value = meta.artworkUri?.toString()
    }

    private fun saveSession(player: Player) {
        // Nothing is saved without a current item or when its id is not in queue, because the uri
        // comes only from there.
        val id = player.currentMediaItem?.mediaId ?: return
        val uri = queue.firstOrNull { it.mediaId == id }?.localConfiguration?.uri ?: return
        // Title and artist come from the flows, which hold the values of the last sync.
        val session = LastSession(id, _currentTitle.value, _currentArtist.value, uri.toString(), player.currentPosition)
        PlaybackStateStore.save(session)
        _lastSession.value = session
    }

    override fun onCleared() {
        // Saves the final position before detaching the listener; releaseFuture then releases the
        // connection, or cancels it if it is still pending.
        controller?.let { saveSession(it); it.removeListener(listener) }
        MediaController.releaseFuture(controllerFuture)
        controller = null
    }
}
