/*
 * Runs the collect block in a child coroutineScope while holding the mutex, so runs sharing this
 * mutex happen one at a time.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex

class LockedScopeRunner(
    val mutex: Mutex,
    val block: CollectFlowBlock,
) {
    suspend fun CoroutineScope.run() {
        val locked = mutex
        locked.lock(null)
        try {
            coroutineScope(CollectFlowLambda(block, null, 0x2.toByte()))
        } finally {
            // Unlocks in finally, so failure or cancellation still releases the mutex.
            locked.unlock(null)
        }
    }
}
