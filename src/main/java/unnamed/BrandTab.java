/*
 * Declares the tab destination for the brand screen, with the outlined Info icon and
 * BrandConfig.BRAND_NAME as its label; toString gives the short name that the test puts into its
 * snapshot file names.
 */
package unnamed;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.InfoKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.belrinor.player.brand.BrandConfig;

/**
 * Tab destination for the brand's about screen.
 */
public final class BrandTab extends NavDestination {
    public static final BrandTab instance = new BrandTab(InfoKt.getInfo(Icons.Outlined.INSTANCE), BrandConfig.BRAND_NAME);

    public BrandTab(ImageVector icon, String label) {
        super(icon, label);
    }

    @Override
    public final String toString() { return "Brand"; }
}
