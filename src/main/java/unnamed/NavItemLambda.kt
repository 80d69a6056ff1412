package unnamed

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Kind 0 draws the destination's icon, every other kind its label. */
class NavItemLambda(val item: NavDestination, val kind: Byte) {
    @Composable
    operator fun invoke() {
        if (kind == 0.toByte()) Icon(item.icon, contentDescription = item.label) else Text(item.label)
    }
}
