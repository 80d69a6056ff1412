package com.belrinor.player.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.belrinor.player.audio.MediaRepository
import com.belrinor.player.audio.Track
import com.belrinor.player.viewmodels.PlayerViewModel

@Composable
fun LazyItemScope.LocalItemContent(
    items: List<Track>,
    repository: MediaRepository,
    playerViewModel: PlayerViewModel,
    sortedTracks: State<List<Track>>,
    itemIndex: Int,
) {
    // The row shows items[itemIndex], but a click plays sortedTracks.value at that index, so
    // both lists must keep the same order.
    val item = items[itemIndex]
    // This runs on every recomposition because it is not wrapped in remember.
    val artUri = repository.albumArtUri(item.albumId)
    // The click action is rebuilt only when the view model, the list state or the index changes.
    val onClick = remember(playerViewModel, sortedTracks, itemIndex) {
        PlayLocalTrackAction(playerViewModel, itemIndex, sortedTracks)
    }
    TrackItem(
        track = item,
        artUri = artUri,
        onClick = onClick,
    )
}
