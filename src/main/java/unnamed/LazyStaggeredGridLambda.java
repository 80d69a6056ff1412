/*
 * Holds every argument of a lazy staggered grid call so Compose can run it later with only a
 * Composer and an Integer. The kind set by the constructor picks between LazyStaggeredGridDslKt.f
 * with a vertical arrangement and LazyStaggeredGridDslKt.b with a horizontal one. All fields are
 * final and are passed on unchanged on each invoke, so one instance can be invoked again and again
 * with the same arguments.
 */
package unnamed;

import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridDslKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class LazyStaggeredGridLambda implements Function2<Object, Object, Object> {
    /**
     * 0 from the vertical constructor and 1 from the horizontal one; invoke treats any value other
     * than 0 like 1.
     */
    public final byte kind;
    public final StaggeredGridCells cells;
    public final Modifier modifier;
    public final LazyStaggeredGridState state;
    public final PaddingValues contentPadding;
    public final boolean reverseLayout;
    /**
     * Arrangement.Vertical for kind 0 and Arrangement.Horizontal for kind 1; invoke casts it by
     * kind, so the field and the kind must stay paired.
     */
    public final Object arrangement;
    public final float itemSpacing;
    public final FlingBehavior flingBehavior;
    public final boolean userScrollEnabled;
    public final CancelCallback content;
    /**
     * changed and defaults are captured at construction and passed on as they are, apart from the
     * Integer that invoke receives.
     */
    public final int changed;
    public final int defaults;

    /**
     * Kind 0: the vertical arrangement comes before itemSpacing, matching the argument order of
     * the call made in invoke.
     */
    public LazyStaggeredGridLambda(StaggeredGridCells staggeredGridCells, Modifier modifier, LazyStaggeredGridState lazyStaggeredGridState, PaddingValues paddingValues, boolean reverseLayout, Arrangement.Vertical vertical, float itemSpacing, FlingBehavior flingBehavior, boolean userScrollEnabled, CancelCallback cancelCallback, int changed, int defaults) {
        this.kind = (byte) 0;
        this.cells = staggeredGridCells;
        this.modifier = modifier;
        this.state = lazyStaggeredGridState;
        this.contentPadding = paddingValues;
        this.reverseLayout = reverseLayout;
        this.arrangement = vertical;
        this.itemSpacing = itemSpacing;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.content = cancelCallback;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Kind 1: itemSpacing comes before the horizontal arrangement, again matching the order of the
     * call made in invoke.
     */
    public LazyStaggeredGridLambda(StaggeredGridCells staggeredGridCells, Modifier modifier, LazyStaggeredGridState lazyStaggeredGridState, PaddingValues paddingValues, boolean reverseLayout, float itemSpacing, Arrangement.Horizontal horizontal, FlingBehavior flingBehavior, boolean userScrollEnabled, CancelCallback cancelCallback, int changed, int defaults) {
        this.kind = (byte) 1;
        this.cells = staggeredGridCells;
        this.modifier = modifier;
        this.state = lazyStaggeredGridState;
        this.contentPadding = paddingValues;
        this.reverseLayout = reverseLayout;
        this.itemSpacing = itemSpacing;
        this.arrangement = horizontal;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.content = cancelCallback;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind){
            case 0:
                Composer composer = (Composer) obj;
                // The second argument must be an Integer; unboxing a null throws
                // NullPointerException.
                int intValue = (Integer) obj2;
                Arrangement.Vertical vertical = (Arrangement.Vertical) this.arrangement;
                return LazyStaggeredGridDslKt.f(this.cells, this.modifier, this.state, this.contentPadding, this.reverseLayout, vertical, this.itemSpacing, this.flingBehavior, this.userScrollEnabled, this.content, this.changed, this.defaults, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                Arrangement.Horizontal horizontal = (Arrangement.Horizontal) this.arrangement;
                return LazyStaggeredGridDslKt.b(this.cells, this.modifier, this.state, this.contentPadding, this.reverseLayout, this.itemSpacing, horizontal, this.flingBehavior, this.userScrollEnabled, this.content, this.changed, this.defaults, composer2, intValue2);
        }
    }
}
