/*
 * Keeps the device music library and an online track list as state flows for the UI. loadLibrary
 * loads tracks from MediaRepository on the IO dispatcher and turns a SecurityException into
 * permissionDenied and any other exception into loadError. A collector started in init combines
 * the track list with the search query, so filteredTracks is recomputed whenever either one
 * changes. loadOnline reads a Result from OnlineRepository and fills either onlineTracks or
 * onlineError, with onlineLoading keeping a second fetch from starting while one runs.
 */
package com.belrinor.player.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.belrinor.player.audio.MediaRepository
import com.belrinor.player.audio.Track
import com.belrinor.player.online.OnlineRepository
import com.belrinor.player.online.OnlineTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class LibraryViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = MediaRepository(application)

    private val _tracks = MutableStateFlow<List<Track>>(emptyList())
    val tracks: StateFlow<List<Track>> = _tracks.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _permissionDenied = MutableStateFlow(false)
    val permissionDenied: StateFlow<Boolean> = _permissionDenied.asStateFlow()

    private val _loadError = MutableStateFlow<String?>(null)
    val loadError: StateFlow<String?> = _loadError.asStateFlow()

    // Tracks matching the current search query
    private val _filteredTracks = MutableStateFlow<List<Track>>(emptyList())
    val filteredTracks: StateFlow<List<Track>> = _filteredTracks.asStateFlow()

    // Online tracks provided by OnlineRepository
    private val onlineRepository = OnlineRepository()

    private val _onlineTracks = MutableStateFlow<List<OnlineTrack>>(emptyList())
    val onlineTracks: StateFlow<List<OnlineTrack>> = _onlineTracks.asStateFlow()

    private val _onlineLoading = MutableStateFlow(false)
    val onlineLoading: StateFlow<Boolean> = _onlineLoading.asStateFlow()

    private val _onlineError = MutableStateFlow<String?>(null)
    val onlineError: StateFlow<String?> = _onlineError.asStateFlow()

    init {
        // Observe tracks and search query changes to update filteredTracks
        viewModelScope.launch {
            // Both inputs are StateFlows, so combine emits straight away and again on every change
            // to either one; a blank query such as "  " passes the whole list through unfiltered.
            combine(_tracks, _searchQuery) { list, query ->
                if (query.isBlank()) list
                else list.filter {
                    // Matching ignores case and needs only one of the three fields, so the query
                    // "beat" matches a track whose title is "The Beatles" whatever its artist or
                    // album.
                    it.title.contains(query, true) ||
                            it.artist.contains(query, true) ||
                            it.album.contains(query, true)
                }
            }.collect { result ->
                _filteredTracks.value = result
            }
        }
    }

    /** Loads tracks from the device on the IO dispatcher and handles permission denial */
    fun loadLibrary() {
        // MutableStateFlow values can be set from any thread, so these writes reach UI observers
        // without switching back to the main dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.value = true
            // Cleared before each attempt so a denial or error from an earlier load does not stick
            // after a retry.
            _permissionDenied.value = false
            _loadError.value = null
            try {
                val loadedTracks = repository.loadTracks()
                // Replaced only on success; after a denial or an error the previously loaded
                // tracks stay visible.
                _tracks.value = loadedTracks
            } catch (e: SecurityException) {
                // Permission denied
                _permissionDenied.value = true
            } catch (e: Exception) {
                // Any other error while loading music
                _loadError.value = "خطا در بارگذاری موسیقی\u200cها"
            } finally {
                // Runs after success, denial or error alike, so the loading indicator is always
                // cleared when the attempt ends.
                _isLoading.value = false
            }
        }
    }

    /**
     * Loads online tracks.
     * On failure it updates onlineError with a friendly message.
     */
    fun loadOnline() {
        // A call made while a fetch is in progress returns without starting another one.
        if (_onlineLoading.value) return

        viewModelScope.launch {
            _onlineLoading.value = true
            _onlineError.value = null

            // Success or failure of the Result picks which state is updated; a failure leaves
            // earlier onlineTracks in place and shows a fixed message instead.
            val result = onlineRepository.fetchTracks()

            result
                .onSuccess { list ->
                    _onlineTracks.value = list
                }
                .onFailure {
                    _onlineError.value = "برای بخش آنلاین به اینترنت متصل شوید."
                }

            _onlineLoading.value = false
        }
    }

    fun updateSearchQuery(query: String) {
        // Setting the query makes the combine collector in init recompute filteredTracks against
        // the current track list.
        _searchQuery.value = query
    }
}
