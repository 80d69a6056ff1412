/*
 * Reacts to lifecycle events by starting, stopping or ending one flow-collection run, sharing
 * jobRef with ObserveLifecycleBlock.
 */
package unnamed

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class LifecycleStateObserver(
    private val startEvent: g10?,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val scope: CoroutineScope,
    private val stopEvent: g10?,
    private val continuation: CancellableContinuation<Unit>,
    private val mutex: Mutex,
    private val block: CollectFlowBlock<*>,
) : o10 {
    override fun onStateChanged(
        source: q10,
        event: g10,
    ) {
        if (event == startEvent) {
            // The mutex makes a new run wait until the cancelled previous run has released the
            // lock, so two collections never overlap.
            jobRef.element = scope.launch {
                mutex.withLock { block() }
            }
            // The start event is handled on its own and skips the stop and destroy checks.
            return
        }

        if (event == stopEvent) {
            jobRef.element?.cancel()
            jobRef.element = null
        }

        if (event == g10.ON_DESTROY) {
            // Resuming lets the suspended caller in ObserveLifecycleBlock return and run its
            // cleanup.
            continuation.resume(Unit)
        }
    }
}
