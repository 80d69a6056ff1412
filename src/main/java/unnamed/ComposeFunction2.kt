package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** A two-argument lambda; the composable kinds take the Composer and the changed flags. */
fun interface ComposeFunction2 {
    fun invoke(x: Any?, y: Any?): Any?
}

/** Runs a composable kind in the current composition. */
@Composable
operator fun ComposeFunction2.invoke() {
    invoke(currentComposer, 0)
}
