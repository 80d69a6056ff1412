package com.belrinor.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.belrinor.player.online.OnlineTrack
import com.belrinor.player.viewmodels.PlayerViewModel

@Composable
fun LazyItemScope.OnlineItemContent(
    items: List<OnlineTrack>,
    playerViewModel: PlayerViewModel,
    shownOnline: State<List<OnlineTrack>>,
    itemIndex: Int,
) {
    // The row shows items[itemIndex], but a click plays shownOnline.value at that index, so both
    // lists must keep the same order.
    val item = items[itemIndex]
    // The click action is rebuilt only when the view model, the list state or the index changes.
    val onClick = remember(playerViewModel, shownOnline, itemIndex) {
        PlayOnlineTrackAction(playerViewModel, itemIndex, shownOnline)
    }
    OnlineTrackItem(
        track = item,
        onClick = onClick,
    )
}
