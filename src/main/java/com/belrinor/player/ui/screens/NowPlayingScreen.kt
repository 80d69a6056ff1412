/*
 * Shows the player's current item, or a way back to the last saved one, by collecting
 * PlayerViewModel's state flows and sending taps back as previous, toggle and next calls. Each
 * flow is read with collectAsState, so a change in the view model recomposes the screen.
 * ArtworkImage fetches the picture for the current artwork uri on a background thread and falls
 * back to a note icon; it is internal, so other screens in the module can reuse it.
 */
package com.belrinor.player.ui.screens

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belrinor.player.viewmodels.PlayerViewModel
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The current item's artwork, title and artist with previous / play-pause / next; while nothing
 * plays, the button that continues the last session (if one was saved).
 */
@Composable
fun NowPlayingScreen(playerViewModel: PlayerViewModel = viewModel(), modifier: Modifier = Modifier) {
    // currentMediaId decides which branch below is drawn; the title, artist and artwork flows only
    // matter while it is non-null.
    val mediaId by playerViewModel.currentMediaId.collectAsState()
    val playing by playerViewModel.isPlaying.collectAsState()
    val title by playerViewModel.currentTitle.collectAsState()
    val artist by playerViewModel.currentArtist.collectAsState()
    val artwork by playerViewModel.currentArtworkUri.collectAsState()
    // lastSession is filled from the saved store when the view model starts, so the resume branch
    // can appear before anything has played.
    val last by playerViewModel.lastSession.collectAsState()
    Column(
        modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Shrinks on a short screen so the controls below stay in view.
        ArtworkImage(artwork, Modifier.weight(1f, fill = false).sizeIn(maxWidth = 240.dp, maxHeight = 240.dp).aspectRatio(1f))
        Spacer(Modifier.height(24.dp))
        // With no current item, the saved session is shown if there is one, else a plain idle
        // message.
        if (mediaId == null) {
            // The value is copied to a local val because last is a delegated property and cannot
            // be smart-cast to non-null.
            val session = last
            if (session == null) {
                Text("آهنگی در حال پخش نیست", color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                Text(session.title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(12.dp))
                // Replays the saved item from its stored position; the resumed item carries no
                // artwork uri, so the picture shows the note icon.
                Button(onClick = { playerViewModel.resumeLastSession() }) { continueText() }
            }
        } else {
            Text(title, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
            Text(artist, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            // Children are laid out from start to end, so under a right-to-left layout previous
            // sits at the right and next at the left.
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { playerViewModel.previous() }) { previousButtonIcon() }
                // The icon and its description follow the playing flow, but the tap itself checks
                // the controller's own state, not this value.
                IconButton(onClick = { playerViewModel.togglePlayPause() }, Modifier.size(72.dp)) {
                    Icon(
                        if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = if (playing) "مکث" else "پخش",
                        modifier = Modifier.size(56.dp),
                    )
                }
                IconButton(onClick = { playerViewModel.next() }) { nextButtonIcon() }
            }
        }
    }
}

/** Loads the picture at uri (content, file or http) off the main thread; a note icon until then or without one. */
@Composable
internal fun ArtworkImage(uri: String?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on uri, so a new address restarts the load; a null uri yields null at once without
    // touching the disk or the network.
    val bitmap by produceState<ImageBitmap?>(null, uri) {
        value = uri?.let {
            withContext(Dispatchers.IO) {
                // Any exception, such as a missing file or a failed connection, becomes null, and
                // so does a stream BitmapFactory cannot decode, which leaves the icon in place.
                runCatching {
                    val u = Uri.parse(it)
                    // http and https go through URL.openStream; every other scheme, including
                    // content and file, goes to the ContentResolver, which may return a null
                    // stream.
                    val input = if (u.scheme == "http" || u.scheme == "https") URL(it).openStream()
                    else context.contentResolver.openInputStream(u)
                    // use closes the stream whether decoding finishes or throws.
                    input?.use { s -> BitmapFactory.decodeStream(s)?.asImageBitmap() }
                }.getOrNull()
            }
        }
    }
    // The clipped, tinted box is drawn in both cases, so the rounded square keeps its size while
    // the picture loads.
    Box(
        modifier.clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        val b = bitmap
        // Crop fills the square and trims the longer side of a non-square picture.
        if (b != null) Image(b, contentDescription = null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        else Icon(Icons.Filled.MusicNote, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
