package unnamed;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.PlayCircleKt;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * Tab destination for the Now Playing screen.
 */
public final class NowPlayingTab extends NavDestination {
    public static final NowPlayingTab instance = new NowPlayingTab(PlayCircleKt.getPlayCircle(Icons.Outlined.INSTANCE), "در حال پخش");

    public NowPlayingTab(ImageVector icon, String label) {
        super(icon, label);
    }

    @Override
    public final String toString() { return "NowPlaying"; }
}
