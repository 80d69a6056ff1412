package unnamed;

import android.content.Context;

/* Out of the build: these call library internals (README).
import androidx.compose.foundation.BasicTooltipKt;
import androidx.compose.foundation.gestures.AnchoredDragScope;
import androidx.compose.foundation.gestures.AnchoredDraggableKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxWithConstraintsKt;
import androidx.compose.foundation.lazy.grid.GridCells;
import androidx.compose.foundation.lazy.grid.LazyGridDslKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory;
import androidx.compose.foundation.lazy.layout.LazyLayoutKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasurePolicy;
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
*/
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
/* Out of the build: these call library internals (README).
import androidx.compose.runtime.composer.RememberManager;
import androidx.compose.runtime.composer.gapbuffer.SlotWriter;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt;
import androidx.compose.runtime.GapComposerKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.SubcomposeMeasureScope;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.Density;
*/

import com.belrinor.player.ui.screens.BrandScreenKt;
import com.belrinor.player.ui.screens.EqualizerScreenKt;
import com.belrinor.player.ui.screens.LibraryScreenKt;
import com.belrinor.player.ui.screens.NowPlayingScreenKt;
import com.belrinor.player.ui.screens.OutputScreenKt;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

/**
 * Clase sintética que agrupa varias lambdas de dos argumentos.
 * El campo {@code kind} elige cuál se ejecuta.
 */
public final class SwitchInvoker implements Function2<Object, Object, Object> {
/**
 * Selects the branch in invoke. Values 0 to 12 have their own case, and every other value runs the
 * default branch.
 */
public final byte kind;
public final Object first;
public final Object second;

/**
 * The kind byte comes last here but is stored first. The order of the assignments does not matter.
 */
public SwitchInvoker(Object first,Object second,byte kind){
    this.kind=kind; this.first=first; this.second=second;
}

@Override
public final Object invoke(Object x, Object y){
    // Each branch casts the captured first/second and the call arguments x/y to its own types. A
    // kind that does not match the captured objects fails with ClassCastException.
    switch(kind){
/* Out of the build: these call library internals (README).
        case 0: return AnchoredDraggableKt.f((AnchoredDragScope)first,(DragValueHolder)second,(Float)x,(Float)y);
        case 1:{
            return BasicTooltipKt.g((String)first,(Function2)second,(Composer)x,(Integer)y);
        }
        case 2:{
            return BoxWithConstraintsKt.c(
                (MeasurePolicy)first,(ComposeFunction3)second,(SubcomposeMeasureScope)x,(Constraints)y);
        }
        case 3:{
            return DefaultTextContextMenuDropdownProvider_androidKt.f(
                (TextContextMenuDataProvider)first,(TextContextMenuSession)second,
                (Composer)x,(Integer)y);
        }
        case 4:{
            // y is passed on uncast, unlike the other arguments.
            return GapComposerKt.b((RememberManager)first,(SlotWriter)second,(Integer)x,y);
        }
        case 5:{
            return LazyGridDslKt.f(
                (GridCells)first,(Arrangement.Horizontal)second,(Density)x,(Constraints)y);
        }
        case 6:{
            return LazyGridDslKt.e(
                (GridCells)first,(Arrangement.Vertical)second,(Density)x,(Constraints)y);
        }
        case 7:{
            return LazyLayoutKt.f(
                (LazyLayoutItemContentFactory)first,(LazyLayoutMeasurePolicy)second,
                (SubcomposeMeasureScope)x,(Constraints)y);
        }
*/
        case 8:{
            // BelrinorRoot: muestra la pantalla de la pestaña seleccionada
            List<NavDestination> destinations = (List<NavDestination>)first;
            MutableIntState currentIndex = (MutableIntState)second;
            Composer composer = (Composer)x;
            int changed = (Integer)y;
            // Two low bits equal to 2 mean no input changed, so the body may be skipped. Bit 0
            // forces execution even then.
            if((changed & 3) != 2 || !composer.getSkipping()){
                if(ComposerKt.isTraceInProgress())
                    ComposerKt.traceEventStart(1663858412, changed, -1,
                        "com.belrinor.player.BelrinorRoot.<anonymous>.<anonymous> (MainActivity.kt:191)");

                // The index must lie inside destinations, or List.get throws
                // IndexOutOfBoundsException. Reading the int state here ties recomposition to tab
                // changes.
                NavDestination dest = destinations.get(currentIndex.getIntValue());
                // Destinations are matched with equals. EqualizerTab.equals accepts any
                // EqualizerTab, not just the shared instance.
                if(Intrinsics.areEqual(dest, LibraryTab.instance)){
                    // Each tab uses its own group key, so switching tabs replaces the group
                    // instead of reusing the previous screen's slots.
                    composer.startReplaceGroup(1240102299);
                    LibraryScreenKt.LibraryScreen(null, null, composer, 0, 3);
                    composer.endReplaceGroup();
                } else if(Intrinsics.areEqual(dest, NowPlayingTab.instance)){
                    composer.startReplaceGroup(1240103998);
                    NowPlayingScreenKt.NowPlayingScreen(null, null, composer, 0, 3);
                    composer.endReplaceGroup();
                } else if(Intrinsics.areEqual(dest, OutputTab.instance)){
                    composer.startReplaceGroup(1240105658);
                    OutputScreenKt.OutputScreen(null, composer, 0, 1);
                    composer.endReplaceGroup();
                } else if(Intrinsics.areEqual(dest, EqualizerTab.instance)){
                    composer.startReplaceGroup(1240107293);
                    EqualizerScreenKt.EqualizerScreen(composer, 0);
                    composer.endReplaceGroup();
                } else if(Intrinsics.areEqual(dest, BrandTab.instance)){
                    composer.startReplaceGroup(1240108889);
                    BrandScreenKt.BrandScreen(composer, 0);
                    composer.endReplaceGroup();
                } else {
                    // An unmatched destination still opens and closes a group, so group nesting
                    // stays balanced before the failure is raised.
                    composer.startReplaceGroup(1240100564);
                    composer.endReplaceGroup();
                    throw new NoWhenBranchMatchedException();
                }
                // Pairs with traceEventStart and is reached only on the executed path.
                if(ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
            } else {
                // Skipped path: the existing group content is kept unchanged.
                composer.skipToGroupEnd();
            }
            return Unit.INSTANCE;
        }
        case 9:{
            OutputScreenKt.nicknameDialogContent(
                (State)first,(MutableState)second,(Composer)x,(Integer)y);
            return Unit.INSTANCE;
        }
/* Out of the build: these call library internals (README).
        case 10:{
            return SelectionContainerKt.g((Function2)first,(SelectionManager)second,(Composer)x,(Integer)y);
        }
        case 11:{
            return SerializableSaverKt.b((ValueSerializer)first,(SaverConfiguration)second,(SaverScope)x,y);
        }
        case 12:{
            return TextFieldSelectionManager_androidKt.l(
                (TextFieldSelectionManager)first,(CoroutineScope)second,
                (Context)y,(TextContextMenuBuilderScope)x);
        }
        // Handles kind 13 and any value above 12.
        default:{
            return TextFieldSelectionState_androidKt.b(
                (TextFieldSelectionState)first,(CoroutineScope)second,
                (Context)y,(TextContextMenuBuilderScope)x);
        }
*/
        default:
            throw new IllegalStateException("kind " + kind + " calls a library internal left out of the build");
    }
}
}
