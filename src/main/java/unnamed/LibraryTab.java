/*
 * Declares the shared Library tab destination with the outlined library music icon and a fixed
 * label; toString returns "Library", which the test uses in its snapshot file name.
 */
package unnamed;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.LibraryMusicKt;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * Tab destination for the Library screen.
 */
public final class LibraryTab extends NavDestination {
    public static final LibraryTab instance = new LibraryTab(LibraryMusicKt.getLibraryMusic(Icons.Outlined.INSTANCE), "کتابخانه");

    public LibraryTab(ImageVector icon, String label) {
        super(icon, label);
    }

    @Override
    public final String toString() { return "Library"; }
}
