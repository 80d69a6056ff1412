/*
 * Supplies two composable slots from one class, chosen by kind: a content slot taking
 * PaddingValues, which fills its space with a background-colored Surface inset by that padding,
 * and a bar slot drawing one NavigationBarItem per destination. Both read selectedState, whose int
 * value is the position of the selected item in items.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class NavBarLambda(
    val items: List<NavDestination>,
    val selectedState: MutableIntState,
    val kind: Byte,
) {
    // Kind 0 draws the scaffold content, every other kind the navigation bar row.
    @Composable
    operator fun invoke(paddingOrScope: Any?) {
        when (kind) {
            // The argument must match the kind, or the cast throws ClassCastException.
            0.toByte() -> invoke(paddingOrScope as PaddingValues)
            else -> invoke(paddingOrScope as RowScope)
        }
    }

    @Composable
    operator fun invoke(
        padding: PaddingValues,
    ) {
        // Padding comes before the Surface's own background, so background and content both sit
        // inside the insets.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            color = MaterialTheme.colorScheme.background,
        ) {
            SwitchInvoker(items, selectedState, 8.toByte())()
        }
    }

    @Composable
    operator fun invoke(
        scope: RowScope,
    ) {
        // Positions in items are the selection values: the item at index 2 is selected when
        // intValue is 2.
        items.forEachIndexed { index, item ->
            val selected = selectedState.intValue == index
            // Keyed on the state and index, so each item keeps one click action across
            // recompositions.
            val onClick = remember(selectedState, index) { SelectIndexAction(index, selectedState) }
            // Icon and label come from NavItemLambda on the same item with kinds 0 and 1.
            scope.NavigationBarItem(
                selected = selected,
                onClick = onClick,
                icon = { NavItemLambda(item, 0.toByte())() },
                label = { NavItemLambda(item, 1.toByte())() },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.onPrimary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    indicatorColor = MaterialTheme.colorScheme.primary,
                ),
            )
        }
    }
}
