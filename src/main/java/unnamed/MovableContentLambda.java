/*
 * Three-argument function holding movable content; kind 0 forwards to MovableContentKt.i and any
 * other kind to MovableContentKt.f, casting the arguments to MovableParams, Composer and Integer.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MovableContentKt;

public final class MovableContentLambda implements ComposeFunction3Ext {
    public final byte kind;
    public final ComposableContent content;

    public MovableContentLambda(ComposableContent content, byte b) {
        this.kind = b;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                return MovableContentKt.i(this.content, (MovableParams) obj1, (Composer) obj2, (Integer) obj3);
            default:
                return MovableContentKt.f(this.content, (MovableParams) obj1, (Composer) obj2, (Integer) obj3);
        }
    }
}
