package unnamed

import androidx.compose.ui.graphics.vector.ImageVector

/** A bottom-bar tab: its icon and its label. */
abstract class NavDestination(val icon: ImageVector, val label: String)
