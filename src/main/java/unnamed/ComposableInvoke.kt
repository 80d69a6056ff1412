package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** Runs a composable kind in the current composition. */
@Composable
operator fun ((Any?, Any?) -> Any?).invoke() {
    invoke(currentComposer, 0)
}
