package com.belrinor.player.ui.screens

import androidx.compose.runtime.State

import com.belrinor.player.online.OnlineTrack
import com.belrinor.player.viewmodels.PlayerViewModel

internal class PlayOnlineTrackAction(
    private val playerViewModel: PlayerViewModel,
    private val index: Int,
    private val onlineTracks: State<List<OnlineTrack>>,
) : () -> Unit {
    /**
     * Reads onlineTracks.value when clicked, so it plays the list that is current at that moment.
     */
    override fun invoke() {
        playerViewModel.playOnlineTracks(onlineTracks.value, index)
    }
}
