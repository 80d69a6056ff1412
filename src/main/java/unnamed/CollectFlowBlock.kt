/*
 * Copies every value a flow emits into a ProduceStateScope.
 */
package unnamed

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CollectFlowBlock<T>(
    private val context: CoroutineContext,
    private val flow: Flow<T>,
    private val scope: ProduceStateScope<T>,
) {
    suspend operator fun invoke() {
        // With no extra context, collection runs in the caller's context through
        // ProduceStateCollector; any other context is switched to, and each item is assigned to
        // scope.value.
        if (context == EmptyCoroutineContext) {
            flow.collect(ProduceStateCollector(scope, 0))
        } else {
            withContext(context) {
                flow.collect {
                    scope.value = it
                }
            }
        }
    }
}
