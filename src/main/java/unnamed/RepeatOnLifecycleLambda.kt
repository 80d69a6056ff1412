/*
 * Producer for produceState that collects a flow only while the lifecycle is at or above minState.
 */
package unnamed

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext

internal class RepeatOnLifecycleLambda<T>(
    private val lifecycle: i10,
    private val minState: h10,
    private val context: CoroutineContext,
    private val flow: Flow<T>,
) {
    suspend operator fun ProduceStateScope<T>.invoke() {
        val collectBlock = CollectFlowBlock(context, flow, this)

        // INITIALIZED is rejected because there is no event that marks reaching it.
        if (minState === h10.INITIALIZED) {
            // The return stops the method here if fail does not throw.
            Preconditions.fail(
                "repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state.",
            )
            return
        }
        if ((lifecycle as t10).h == h10.DESTROYED) {
            return
        }
        // Inside coroutineScope, jobs launched for each run are children, so this call only
        // returns once they have finished.
        coroutineScope {
            RepeatOnLifecycleBlock(
                lifecycle,
                minState,
                collectBlock,
            )(this)
        }
    }
}
