/*
 * Runs the lifecycle observation on the immediate main dispatcher, so observer registration
 * happens on the main thread without an extra dispatch when already there.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RepeatOnLifecycleBlock(
    private val lifecycle: i10,
    private val state: h10,
    private val block: CollectFlowBlock<*>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main.immediate) {
            ObserveLifecycleBlock(lifecycle, state, scope, block)()
        }
    }
}
