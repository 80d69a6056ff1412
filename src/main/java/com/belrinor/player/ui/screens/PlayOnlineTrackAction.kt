package com.belrinor.player.ui.screens

import androidx.compose.runtime.State

import com.belrinor.player.online.OnlineTrack
import com.belrinor.player.viewmodels.PlayerViewModel

internal class PlayOnlineTrackAction(
    private val playerViewModel: PlayerViewModel,
    private val index: Int,
    private val shownOnline: State<List<OnlineTrack>>,
) : () -> Unit {
    /**
     * Reads shownOnline.value when clicked, so it plays the list that is current at that moment.
     */
    override fun invoke() {
        playerViewModel.playOnlineTracks(shownOnline.value, index)
    }
}
