package com.belrinor.player.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.belrinor.player.audio.LastSession
import com.belrinor.player.audio.Track
import com.belrinor.player.online.OnlineTrack
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// PLACEHOLDER: replaced by the playback job.
class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    val currentMediaId: StateFlow<String?> = MutableStateFlow(null)
    val isPlaying: StateFlow<Boolean> = MutableStateFlow(false)
    val currentTitle: StateFlow<String> = MutableStateFlow("")
    val currentArtist: StateFlow<String> = MutableStateFlow("")
    val currentArtworkUri: StateFlow<String?> = MutableStateFlow(null)
    val lastSession: StateFlow<LastSession?> = MutableStateFlow(null)
    fun playTracks(tracks: List<Track>, index: Int) {}
    fun playOnlineTracks(tracks: List<OnlineTrack>, index: Int) {}
    fun togglePlayPause() {}
    fun next() {}
    fun previous() {}
    fun resumeLastSession() {}
}
