package unnamed;

/* Out of the build: these call library internals (README).
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridDslKt;
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
*/
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
/* Out of the build: these call library internals (README).
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.Density;
*/

import com.belrinor.player.ui.screens.OutputScreenKt;
import com.belrinor.player.viewmodels.OutputViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument lambda whose target is chosen by kind. arg1 to arg3 must have the types that kind's
 * call expects, or invoke throws ClassCastException.
 */
public final class DispatchLambda implements Function2<Object, Object, Object> {
    public final byte kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public DispatchLambda(Object arg1, Object arg2, Object arg3, byte kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        switch (this.kind) {
/* Out of the build: these call library internals (README).
            case 0:
                return AndroidTextContextMenuToolbarProvider_androidKt.e((Modifier) this.arg1, (MutableState) this.arg2, (Function2) this.arg3, (Composer) obj1, (Integer) obj2);
            case 1:
                return ContextMenuUiKt.a((Modifier) this.arg1, (ContextMenuColors) this.arg2, (CancelCallback) this.arg3, (Composer) obj1, (Integer) obj2);
            case 2:
                // Kinds 2 and 3 receive a Density and Constraints instead of a Composer and a
                // change mask.
                return LazyStaggeredGridDslKt.d((PaddingValues) this.arg1, (StaggeredGridCells) this.arg2, (Arrangement.Horizontal) this.arg3, (Density) obj1, (Constraints) obj2);
            case 3:
                return LazyStaggeredGridDslKt.e((PaddingValues) this.arg1, (StaggeredGridCells) this.arg2, (Arrangement.Vertical) this.arg3, (Density) obj1, (Constraints) obj2);
*/
            case 4:
                OutputScreenKt.renameButton((OutputViewModel) this.arg1, (MutableState) this.arg2, (MutableState) this.arg3, (Composer) obj1, (Integer) obj2);
                return Unit.INSTANCE;
/* Out of the build: these call library internals (README).
            // Any other kind, including 5, reaches this branch.
            default:
                return TextFieldSelectionState.e((ValueRef) this.arg1, (TextFieldSelectionState) this.arg2, (ValueRef) this.arg3, (PointerInputChange) obj1, (Offset) obj2);
*/
            default:
                throw new IllegalStateException("kind " + kind + " calls a library internal left out of the build");
        }
    }
}
