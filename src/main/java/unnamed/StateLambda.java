package unnamed;

/* Out of the build: these call library internals (README).
import androidx.compose.material3.AndroidMenu_androidKt;
import androidx.compose.material3.ExposedDropdownMenuBoxScope;
*/
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.IntRect;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.belrinor.player.ui.screens.EqualizerScreenKt;
import com.belrinor.player.ui.screens.OutputScreenKt;

/**
 * Clase sintética que agrupa varias lambdas que capturan un {@link MutableState}.
 * El campo {@code kind} elige cuál se ejecuta.
 */
public final class StateLambda implements Function2<Object, Object, Object> {
    /**
     * Passed as the first argument to every branch.
     */
    public final MutableState state;
    public final byte kind;

    public StateLambda(MutableState state, byte kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Kinds 0 and 4 take two IntRect arguments. All others take a Composer and an Integer.
        // Kind 7 and any other value run the default branch.
        switch (kind) {
            case 0: case 4: throw new IllegalStateException("kind " + kind + " calls a library internal left out of the build");
/* Out of the build: these call library internals (README).
            case 0: return AndroidMenu_androidKt.e(state, (IntRect) p1, (IntRect) p2);
*/
            case 1: EqualizerScreenKt.dismissDialogButton(state, (Composer) p1, (Integer) p2); return Unit.INSTANCE;
            case 2: EqualizerScreenKt.licenseCodeField(state, (Composer) p1, (Integer) p2); return Unit.INSTANCE;
            case 3: EqualizerScreenKt.dismissLicenseButton(state, (Composer) p1, (Integer) p2); return Unit.INSTANCE;
/* Out of the build: these call library internals (README).
            case 4: return ExposedDropdownMenuBoxScope.e(state, (IntRect) p1, (IntRect) p2);
*/
            case 5: OutputScreenKt.cancelButton(state, (Composer) p1, (Integer) p2); return Unit.INSTANCE;
            case 6: OutputScreenKt.dismissButton(state, (Composer) p1, (Integer) p2); return Unit.INSTANCE;
            default: OutputScreenKt.nameTextField(state, (Composer) p1, (Integer) p2); return Unit.INSTANCE;
        }
    }
}
