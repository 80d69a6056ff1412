package unnamed;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.SpeakerKt;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * Tab destination for the Output screen.
 */
public final class OutputTab extends NavDestination {
    public static final OutputTab instance = new OutputTab(SpeakerKt.getSpeaker(Icons.Outlined.INSTANCE), "خروجی");

    public OutputTab(ImageVector icon, String label) {
        super(icon, label);
    }

    @Override
    public final String toString() { return "Output"; }
}
