/*
 * Defines the Equalizer tab destination as one shared instance with an outlined tune icon and its
 * label; equality depends only on the type.
 */
package unnamed;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.TuneKt;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * Tab destination for the Equalizer screen.
 */
public final class EqualizerTab extends NavDestination {
    public static final EqualizerTab instance = new EqualizerTab(
            TuneKt.getTune(Icons.Outlined.INSTANCE),
            "اکولایزر"
    );

    public EqualizerTab(ImageVector icon, String label) {
        super(icon, label);
    }

    @Override
    public final String toString() { return "Equalizer"; }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // Every EqualizerTab equals every other one, and this matches the constant hashCode.
        if (!(other instanceof EqualizerTab)) return false;
        return true;
    }

    @Override
    public final int hashCode() { return -1056742823; }
}
