package unnamed;

import android.content.Context;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.ScaffoldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.belrinor.player.audio.MediaRepository;
import com.belrinor.player.audio.Track;
import com.belrinor.player.viewmodels.LibraryViewModel;
import com.belrinor.player.viewmodels.PlayerViewModel;

import java.util.Iterator;
import java.util.List;

public abstract class RootScreen {

    /**
     * Root composable. The changed flags decide whether the body runs or the group is skipped. The
     * restart scope registered at the end lets this function recompose on its own.
     */
    public static final void AppRoot(Composer composer, final int changed) {
        Composer composerStartRestartGroup = composer.startRestartGroup(-506781224);
        if (composerStartRestartGroup.shouldExecute(changed != 0, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-506781224, changed, -1, "com.belrinor.player.BelrinorRoot (MainActivity.kt:118)");
            }
            final Context context = (Context) composerStartRestartGroup.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            // Created once for this slot from the first context seen. A later context is not
            // picked up.
            Object objRememberedValue = composerStartRestartGroup.rememberedValue();
            if (objRememberedValue == Composer.Companion.getEmpty()) {
                objRememberedValue = new MediaRepository(context);
                composerStartRestartGroup.updateRememberedValue(objRememberedValue);
            }
            final MediaRepository mediaRepository = (MediaRepository) objRememberedValue;
            // Without an owner no view model can be fetched, so the body stops here.
            ViewModelStoreOwner playerOwner = LocalViewModelStore.current(composerStartRestartGroup);
            if (playerOwner == null) {
                ConnectionObserver.error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                return;
            }
            final PlayerViewModel playerViewModel = (PlayerViewModel) ViewModelHelper.viewModel(ClassReferences.kotlinClass(PlayerViewModel.class), playerOwner, ContinuationIntrinsicsKt.creationExtras(playerOwner), composerStartRestartGroup);
            ViewModelStoreOwner libraryOwner = LocalViewModelStore.current(composerStartRestartGroup);
            if (libraryOwner == null) {
                ConnectionObserver.error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                return;
            }
            LibraryViewModel libraryViewModel = (LibraryViewModel) ViewModelHelper.viewModel(ClassReferences.kotlinClass(LibraryViewModel.class), libraryOwner, ContinuationIntrinsicsKt.creationExtras(libraryOwner), composerStartRestartGroup);
            final State tracksState = ViewModelHelper.collectAsState(libraryViewModel.getTracks(), composerStartRestartGroup);
            final State mediaIdState = ViewModelHelper.collectAsState(playerViewModel.getCurrentMediaId(), composerStartRestartGroup);
            final State playingState = ViewModelHelper.collectAsState(playerViewModel.isPlaying(), composerStartRestartGroup);
            final State titleState = ViewModelHelper.collectAsState(playerViewModel.getCurrentTitle(), composerStartRestartGroup);
            final State artistState = ViewModelHelper.collectAsState(playerViewModel.getCurrentArtist(), composerStartRestartGroup);
            final State artworkState = ViewModelHelper.collectAsState(playerViewModel.getCurrentArtworkUri(), composerStartRestartGroup);
            // Finds the first track whose id, as a string, equals the current media id. track
            // stays null when nothing matches or the id is null.
            Iterator it = ((List) tracksState.getValue()).iterator();
            Object obj;
            while (true) {
                if (!it.hasNext()) {
                    obj = null;
                    break;
                } else {
                    obj = it.next();
                    if (IntrinsicsKt.areEqual(String.valueOf(((Track) obj).getId()), mediaIdState.getValue())) {
                        break;
                    }
                }
            }
            final Track track = (Track) obj;
            // Depends only on the media id, so hasMedia can be true while track is null.
            final boolean hasMedia = ((String) mediaIdState.getValue()) != null;
            // The order of this list defines the tab index stored in mutableIntState.
            final List destinations = CollectionUtils.listOf(new NavDestination[]{FirstTab.INSTANCE, SecondTab.INSTANCE, ThirdTab.INSTANCE, FourthTab.INSTANCE, FifthTab.INSTANCE});
            Object[] objArr = new Object[0];
            Object objRememberedValue2 = composerStartRestartGroup.rememberedValue();
            if (objRememberedValue2 == Composer.Companion.getEmpty()) {
                objRememberedValue2 = new DefaultLocalFactory((byte) 13);
                composerStartRestartGroup.updateRememberedValue(objRememberedValue2);
            }
            // Saveable, so the selected index survives recreation. The factory is remembered, so
            // the same instance is passed on every recomposition.
            final MutableIntState mutableIntState = (MutableIntState) RememberSaveableKt.rememberSaveable(objArr, (ComposeAction) objRememberedValue2, composerStartRestartGroup, 48);
            long background_0d7_KjU = MaterialTheme.INSTANCE.getColorScheme(composerStartRestartGroup, MaterialTheme.$stable).getBackground_0d7_KjU();
            ScaffoldKt.Scaffold_TvnljyQ(null, null, ComposableLambdaKt.rememberComposableLambda(-463863267, true, new BottomBarLambda(hasMedia, track, playerViewModel, mutableIntState, titleState, artistState, artworkState, mediaRepository, playingState, destinations), composerStartRestartGroup, 54), null, null, 0, background_0d7_KjU, 0L, null, ComposableLambdaKt.rememberComposableLambda(129363431, true, new NavBarLambda(destinations, mutableIntState, (byte)0), composerStartRestartGroup, 54), composerStartRestartGroup, 805306752, 443);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Inputs are unchanged, so the previous output is kept.
            composerStartRestartGroup.skipToGroupEnd();
        }
        // endRestartGroup returns null when nothing read in this scope can change. In that case no
        // restart lambda is needed.
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope(new RecomposeLambda(changed, (byte)2));
        }
    }
}
