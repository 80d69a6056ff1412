/*
 * Resolves the navigation event dispatcher owner for the current composition, taking the value
 * read from the composition local first and otherwise the nearest view, walking up from LocalView,
 * whose tag holds an owner.
 */
package unnamed

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import com.belrinor.player.R

object LocalNavigationEventDispatcherOwner {
    val current: NavigationEventDispatcherOwner?
        @Composable
        get() {
            var owner = a.current
            // The view tree is searched only when the composition local yields null.
            if (owner == null) {
                // Walk up the view tree until a view carries the owner as a tag.
                var view: View? = LocalView.current
                while (view != null) {
                    // A tag of another type casts to null, so the walk goes on to the parent.
                    owner = view.getTag(R.id.view_tree_navigation_event_dispatcher_owner) as? NavigationEventDispatcherOwner
                    if (owner != null) break
                    // A parent that is not a View ends the walk with the owner still null.
                    view = Utils.parentOf(view) as? View
                }
            }
            return owner
        }
    val a: ProvidableCompositionLocal<NavigationEventDispatcherOwner?> =
        compositionLocalOf<NavigationEventDispatcherOwner?>(defaultFactory = DefaultFactory(0x9.toByte()))
}
