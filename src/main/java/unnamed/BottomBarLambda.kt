/*
 * Draws the root's bottom bar as a Column: when hasMedia is true, a mini player row built from the
 * passed State holders, and below it the NavigationBar. The row reads titleState, artistState,
 * artworkState and playingState during composition, so it redraws whenever any of them changes.
 * Tapping the row writes the position of NowPlayingTab.instance in destinations into
 * selectedState, the same MutableIntState that is handed to NavBarLambda for the tabs. The
 * play/pause button only delegates to playerViewModel.togglePlayPause, and playingState then
 * decides which icon is shown.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belrinor.player.audio.MediaRepository
import com.belrinor.player.audio.Track
import com.belrinor.player.ui.screens.ArtworkImage
import com.belrinor.player.viewmodels.PlayerViewModel

/**
 * The root's bottom bar: the mini player while there is media (a tap opens Now Playing), above
 * the navigation bar.
 */
class BottomBarLambda(
    val hasMedia: Boolean,
    val track: Track?,
    val playerViewModel: PlayerViewModel,
    val selectedState: MutableIntState,
    val titleState: State<String>,
    val artistState: State<String>,
    val artworkState: State<String?>,
    val mediaRepository: MediaRepository,
    val playingState: State<Boolean>,
    val destinations: List<NavDestination>,
) {
    @Composable
    operator fun invoke() {
        Column {
            if (hasMedia) {
                Surface(color = MaterialTheme.colorScheme.surfaceVariant) {
                    // indexOf compares entries with NavDestination's default equality, which is
                    // identity, so the tap selects the tab only when this exact shared instance is
                    // in destinations; without it the selection becomes -1.
                    Row(
                        Modifier.fillMaxWidth()
                            .clickable { selectedState.intValue = destinations.indexOf(NowPlayingTab.instance) }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A local track's album art wins over the artwork the player reports.
                        val art = track?.let { mediaRepository.albumArtUri(it.albumId)?.toString() }
                        // The fallback to artworkState applies when there is no local track or the
                        // repository gives no album art URI for its albumId; the value may still
                        // be null and is passed to ArtworkImage as is.
                        ArtworkImage(art ?: artworkState.value, Modifier.size(44.dp))
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) gives the two text lines all width left between the artwork
                        // and the button, so the button stays at the end; single lines with an
                        // ellipsis keep long titles from growing the bar.
                        Column(Modifier.weight(1f)) {
                            Text(titleState.value, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text(
                                artistState.value, maxLines = 1, overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        // The icon and its content description both follow playingState, so a
                        // playing track shows Pause and a paused one shows PlayArrow.
                        IconButton(onClick = { playerViewModel.togglePlayPause() }) {
                            Icon(
                                if (playingState.value) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                                contentDescription = if (playingState.value) "مکث" else "پخش",
                            )
                        }
                    }
                }
            }
            // NavBarLambda gets the same destinations and selectedState as the mini player, with
            // kind 1, and is invoked with the NavigationBar's RowScope as its receiver.
            NavigationBar { NavBarLambda(destinations, selectedState, 1.toByte())(this) }
        }
    }
}
