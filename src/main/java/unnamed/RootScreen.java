/*
 * Composes the root screen: it keeps one MediaRepository across recompositions, gets player and
 * library view models from the current ViewModelStoreOwner, collects their flows as state, finds
 * the library track matching the current media id, and hands it all with five destinations and a
 * saveable tab index to RootScaffold through a bottom bar lambda and a nav bar lambda. It follows
 * the restart group pattern: the body is skipped when nothing changed and the composer can skip,
 * and the function registers itself to be rerun on recomposition.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.lifecycle.viewmodel.compose.ViewModelKt;

import com.belrinor.player.audio.MediaRepository;
import com.belrinor.player.audio.Track;
import com.belrinor.player.viewmodels.LibraryViewModel;
import com.belrinor.player.viewmodels.PlayerViewModel;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class RootScreen {

    /**
     * changed carries Compose's change bits; zero with a skipping composer lets the previous
     * output stand.
     */
    public static final void AppRoot(Composer composer, final int changed) {
        // The same fixed key opens the group here and names it in the trace event.
        Composer composerStartRestartGroup = composer.startRestartGroup(-506781224);
        if (changed != 0 || !composerStartRestartGroup.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-506781224, changed, -1, "com.belrinor.player.BelrinorRoot (MainActivity.kt:118)");
            }
            final Context context = composerStartRestartGroup.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            Object rememberedRepository = composerStartRestartGroup.rememberedValue();
            // The Empty marker means first composition at this position, so the repository is
            // built once and reused on every later recomposition.
            if (rememberedRepository == Composer.Companion.getEmpty()) {
                rememberedRepository = new MediaRepository(context);
                composerStartRestartGroup.updateRememberedValue(rememberedRepository);
            }
            final MediaRepository mediaRepository = (MediaRepository) rememberedRepository;
            // Without an owner no view model can be fetched, so the body fails here.
            ViewModelStoreOwner playerOwner = LocalViewModelStoreOwner.INSTANCE.getCurrent(composerStartRestartGroup, LocalViewModelStoreOwner.$stable);
            if (playerOwner == null) {
                throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
            }
            // Creation extras come from the owner when it provides defaults, otherwise the empty
            // set; the library model below uses the same rule.
            final PlayerViewModel playerViewModel = ViewModelKt.viewModel(JvmClassMappingKt.getKotlinClass(PlayerViewModel.class), playerOwner, null, null, playerOwner instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) playerOwner).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE, composerStartRestartGroup, 0, 0);
            ViewModelStoreOwner libraryOwner = LocalViewModelStoreOwner.INSTANCE.getCurrent(composerStartRestartGroup, LocalViewModelStoreOwner.$stable);
            if (libraryOwner == null) {
                throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
            }
            LibraryViewModel libraryViewModel = ViewModelKt.viewModel(JvmClassMappingKt.getKotlinClass(LibraryViewModel.class), libraryOwner, null, null, libraryOwner instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) libraryOwner).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE, composerStartRestartGroup, 0, 0);
            // Each flow becomes state read during composition, so a newly emitted value recomposes
            // this function.
            final State tracksState = SnapshotStateKt.collectAsState(libraryViewModel.getTracks(), null, composerStartRestartGroup, 0, 1);
            final State mediaIdState = SnapshotStateKt.collectAsState(playerViewModel.getCurrentMediaId(), null, composerStartRestartGroup, 0, 1);
            final State playingState = SnapshotStateKt.collectAsState(playerViewModel.isPlaying(), null, composerStartRestartGroup, 0, 1);
            final State titleState = SnapshotStateKt.collectAsState(playerViewModel.getCurrentTitle(), null, composerStartRestartGroup, 0, 1);
            final State artistState = SnapshotStateKt.collectAsState(playerViewModel.getCurrentArtist(), null, composerStartRestartGroup, 0, 1);
            final State artworkState = SnapshotStateKt.collectAsState(playerViewModel.getCurrentArtworkUri(), null, composerStartRestartGroup, 0, 1);
            // Linear search for the first track whose id, turned into a string, equals the current
            // media id; with no match, or no media id, track stays null.
            Iterator it = ((List) tracksState.getValue()).iterator();
            Object candidate;
            while (true) {
                if (!it.hasNext()) {
                    candidate = null;
                    break;
                } else {
                    candidate = it.next();
                    if (Intrinsics.areEqual(String.valueOf(((Track) candidate).getId()), mediaIdState.getValue())) {
                        break;
                    }
                }
            }
            final Track track = (Track) candidate;
            // hasMedia follows the media id alone, so it can be true while track is null when the
            // id is not in the library list.
            final boolean hasMedia = mediaIdState.getValue() != null;
            // The order of this list defines the tab index stored in selectedState.
            final List destinations = CollectionsKt.listOf(new NavDestination[]{LibraryTab.instance, NowPlayingTab.instance, OutputTab.instance, EqualizerTab.instance, BrandTab.instance});
            // The factory is remembered like the repository, so rememberSaveable gets the same
            // instance on every recomposition.
            Object rememberedFactory = composerStartRestartGroup.rememberedValue();
            if (rememberedFactory == Composer.Companion.getEmpty()) {
                rememberedFactory = (Function0<MutableIntState>) () -> SnapshotIntStateKt.mutableIntStateOf(0);
                composerStartRestartGroup.updateRememberedValue(rememberedFactory);
            }
            // With no inputs the saved index is restored rather than reset; it starts at 0, the
            // library tab.
            final MutableIntState selectedState = RememberSaveableKt.<MutableIntState>rememberSaveable(new Object[0], null, null, (Function0<MutableIntState>) rememberedFactory, composerStartRestartGroup, 0, 6);
            // Both bar lambdas share selectedState and destinations.
            RootScaffoldKt.RootScaffold(new BottomBarLambda(hasMedia, track, playerViewModel, selectedState, titleState, artistState, artworkState, mediaRepository, playingState, destinations), new NavBarLambda(destinations, selectedState, (byte)0), composerStartRestartGroup, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps what the last composition emitted.
            composerStartRestartGroup.skipToGroupEnd();
        }
        // A null scope means nothing read here needs rerunning; otherwise the scope reruns AppRoot
        // with bit 1 of changed set, passed through updateChangedFlags.
        ScopeUpdateScope restartScope = composerStartRestartGroup.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateScope((composer1, changed1) -> {
                AppRoot(composer1, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
