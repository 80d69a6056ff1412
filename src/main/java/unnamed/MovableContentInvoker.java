/*
 * Packs three six-argument callbacks into one class, choosing the callback by the kind byte. The
 * target and the arguments are cast to the types each call expects.
 */
package unnamed;

import androidx.compose.foundation.text.selection.SelectionAdjustment;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MovableContent;
import androidx.compose.runtime.MovableContentKt;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.layout.LayoutCoordinates;

/**
 * Clase sintética que agrupa varias lambdas de seis argumentos.
 * El campo {@code kind} elige cuál se ejecuta.
 */
public final class MovableContentInvoker implements ComposeFunction6 {
    public final byte kind;
    public final Object target;

    public MovableContentInvoker(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        // Kind 0 calls MovableContentKt.o and kind 1 calls MovableContentKt.c on the
        // MovableContent target. Any other value calls SelectionManager.j. A target or argument of
        // the wrong type raises ClassCastException.
        switch (kind) {
            case 0:
                return MovableContentKt.o((MovableContent) target, p1, p2, p3, p4,
                        (Composer) p5, (Integer) p6);
            case 1:
                return MovableContentKt.c((MovableContent) target, p1, p2, p3, p4,
                        (Composer) p5, (Integer) p6);
            default:
                return SelectionManager.j((SelectionManager) target,
                        (Boolean) p1, (LayoutCoordinates) p2, (Offset) p3,
                        (Offset) p4, (Boolean) p5, (SelectionAdjustment) p6);
        }
    }
}
