package com.belrinor.player.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrinor.player.viewmodels.PlayerViewModel

// PLACEHOLDER: replaced by the playback job.
@Composable
fun NowPlayingScreen(playerViewModel: PlayerViewModel = viewModel(), modifier: Modifier = Modifier) {
    Text("now playing", modifier)
}

@Composable
internal fun ArtworkImage(uri: String?, modifier: Modifier = Modifier) {}
