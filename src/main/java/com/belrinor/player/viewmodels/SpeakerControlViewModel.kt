/*
 * Connects a SpeakerController to UI state for a Bluetooth LE speaker. Most user actions launch a
 * coroutine in viewModelScope that calls a controller method returning a Result, then turn any
 * failure into text on the notice flow. Playback changes are not reported here; they reach the UI
 * through the controller's player state, which init mirrors into speakerState. The file list has
 * its own listState, which moves from Loading to Success, Unsupported or Error. notice holds only
 * the latest message, so a later action replaces the text of an earlier one.
 */
package com.belrinor.player.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.BleDevice
import unnamed.FileItem
import unnamed.PlayerState
import unnamed.SourceMode
import unnamed.SpeakerController
import unnamed.UnsupportedFeatureException

class SpeakerControlViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each view model creates its own controller and disconnects it in onCleared.
     */
    private val controller = SpeakerController(application)

    private val _speakerState = MutableStateFlow(PlayerState())
    val speakerState: StateFlow<PlayerState> = _speakerState.asStateFlow()

    /**
     * scanLog and discoveredDevices are the controller's own flows, passed straight through
     * without a separate copy.
     */
    val scanLog: StateFlow<List<String>> = controller.scanLog
    val discoveredDevices: StateFlow<List<BleDevice>> = controller.devices

    private val _listState = MutableStateFlow<UiListState>(UiListState.Idle)
    val listState: StateFlow<UiListState> = _listState.asStateFlow()

    private val _notice = MutableStateFlow<String?>(null)
    val notice: StateFlow<String?> = _notice.asStateFlow()

    init {
        viewModelScope.launch {
            // Copies every player state the controller emits into _speakerState, for as long as
            // viewModelScope is active.
            controller.playerState.asStateFlow().collect { _speakerState.value = it }
        }
    }

    fun searchDevices() {
        viewModelScope.launch {
            // A progress message is set before the suspending call, so it shows during the search
            // until the success or failure text replaces it.
            _notice.value = "در حال جستجوی دستگاه‌های BLE..."
            controller.searchDevices().onSuccess {
                _notice.value = "جستجو تمام شد؛ لیست دستگاه‌ها را ببینید."
            }.onFailure { _notice.value = messageFor(it) }
        }
    }

    fun connect() {
        viewModelScope.launch {
            _notice.value = "در حال جستجو و اتصال به اسپیکر..."
            controller.connect()
                .onSuccess { _notice.value = "به اسپیکر متصل شد." }
                .onFailure { _notice.value = messageFor(it) }
        }
    }

    fun connectManual(address: String) {
        viewModelScope.launch {
            _notice.value = "در حال اتصال دستی..."
            controller.connectManual(address)
                .onSuccess { _notice.value = "اتصال دستی برقرار شد." }
                .onFailure { _notice.value = messageFor(it) }
        }
    }

    /**
     * Runs outside a coroutine, so the notice is set as soon as controller.disconnect returns.
     */
    fun disconnect() {
        controller.disconnect()
        _notice.value = "اتصال قطع شد."
    }

    fun playFile(item: FileItem) {
        viewModelScope.launch {
            // Only failures reach the notice; a successful selection shows up through
            // speakerState.
            controller.selectFile(item)
                .onFailure { _notice.value = messageFor(it) }
        }
    }

    fun refreshFileList() {
        viewModelScope.launch {
            _listState.value = UiListState.Loading
            // Loading is set first. A successful but empty result becomes Unsupported rather than
            // an empty Success.
            controller.refreshFileList()
                .onSuccess { result ->
                    _listState.value = if (result.isEmpty()) UiListState.Unsupported else UiListState.Success(result)
                }
                .onFailure {
                    // An UnsupportedFeatureException leads to the same Unsupported state as an
                    // empty list, not to an error message.
                    _listState.value = if (it is UnsupportedFeatureException) {
                        UiListState.Unsupported
                    } else {
                        UiListState.Error(messageFor(it))
                    }
                }
        }
    }

    fun playPause() {
        viewModelScope.launch {
            controller.playPause()
                .onFailure { _notice.value = messageFor(it) }
        }
    }

    fun next() {
        viewModelScope.launch {
            controller.next()
                .onFailure { _notice.value = messageFor(it) }
        }
    }

    fun previous() {
        viewModelScope.launch {
            controller.previous()
                .onFailure { _notice.value = messageFor(it) }
        }
    }

    fun setMode(mode: SourceMode) {
        viewModelScope.launch {
            controller.setMode(mode)
                .onFailure { _notice.value = messageFor(it) }
        }
    }

    fun setSpeakerVolume(level: Int) {
        viewModelScope.launch {
            controller.setSpeakerVolume(level)
                .onFailure { _notice.value = messageFor(it) }
        }
    }

    override fun onCleared() {
        // The controller is disconnected before super.onCleared runs; the framework cancels
        // viewModelScope coroutines as part of clearing.
        controller.disconnect()
        super.onCleared()
    }

    /**
     * An UnsupportedFeatureException gets one fixed message. Any other error uses its own message,
     * or a fixed fallback when that message is null.
     */
    private fun messageFor(error: Throwable): String {
        return if (error is UnsupportedFeatureException) {
            "این دستور هنوز تنظیم نشده؛ پس از گرفتن گزارش btsnoop فعال می‌شود."
        } else {
            error.message ?: "خطای ناشناخته."
        }
    }
}
