/*
 * Resolves the back-press dispatcher owner for the current composition in three steps, each tried
 * only when the one before yields null: the composition local, then owner tags on the views walked
 * up from LocalView, then the Context chain from LocalContext. The result is null when no step
 * finds an owner.
 */
package unnamed

import android.content.ContextWrapper
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import com.belrinor.player.R

object LocalOnBackPressedDispatcherOwner {
    val current: OnBackPressedDispatcherOwner?
        @Composable
        get() {
            var owner = a.current
            if (owner == null) {
                // Walk up the view tree until a view carries the owner as a tag.
                var view: View? = LocalView.current
                while (view != null) {
                    owner = view.getTag(R.id.view_tree_on_back_pressed_dispatcher_owner) as? OnBackPressedDispatcherOwner
                    // The first tagged view wins, so a nearer view's owner hides any owner set
                    // further up.
                    if (owner != null) break
                    view = Utils.parentOf(view) as? View
                }
            }
            if (owner == null) {
                var context = LocalContext.current
                // Unwraps nested ContextWrappers through baseContext, testing each one for the
                // owner interface.
                while (true) {
                    val contextWrapper: ContextWrapper? = (if (context is ContextWrapper) context else null)
                    // The walk ends at the first context that is not a ContextWrapper, and that
                    // context is not tested.
                    if (contextWrapper == null) break
                    if (context is OnBackPressedDispatcherOwner) {
                        owner = context
                        break
                    }
                    context = contextWrapper.baseContext
                }
            }
            return owner
        }
    val a: ProvidableCompositionLocal<OnBackPressedDispatcherOwner?> =
        compositionLocalOf<OnBackPressedDispatcherOwner?>(defaultFactory = DefaultFactory(0xa.toByte()))
}
