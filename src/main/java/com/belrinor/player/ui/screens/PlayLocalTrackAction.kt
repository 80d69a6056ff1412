package com.belrinor.player.ui.screens

import androidx.compose.runtime.State

import com.belrinor.player.audio.Track
import com.belrinor.player.viewmodels.PlayerViewModel

internal class PlayLocalTrackAction(
    private val playerViewModel: PlayerViewModel,
    private val index: Int,
    private val sortedTracks: State<List<Track>>,
) : () -> Unit {
    /**
     * Reads the state when clicked, so index refers to the sorted list that is current then.
     */
    override fun invoke() {
        playerViewModel.playTracks(sortedTracks.value, index)
    }
}
