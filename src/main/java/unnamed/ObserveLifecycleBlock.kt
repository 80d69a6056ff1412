/*
 * Registers a LifecycleStateObserver and suspends until the lifecycle is destroyed or the caller
 * is cancelled, then cancels any running collection and unregisters the observer.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

internal class ObserveLifecycleBlock(
    private val lifecycle: i10,
    private val state: h10,
    private val scope: CoroutineScope,
    private val block: CollectFlowBlock<*>,
) {
    suspend operator fun invoke() {
        // An already destroyed lifecycle never sends further events, so there is nothing to wait
        // for.
        if ((lifecycle as t10).h == h10.DESTROYED) {
            return
        }

        val jobRef = Ref.ObjectRef<Job?>()
        val observerRef = Ref.ObjectRef<o10?>()

        // Event that starts the block for the target state
        val startEvent =
            when (state.ordinal) {
                // For example, ordinal 3 gives ON_START; any ordinal outside 2 to 4 gives null, so
                // no event will ever match and start the block.
                2 -> g10.ON_CREATE
                3 -> g10.ON_START
                4 -> g10.ON_RESUME
                else -> null
            }

        // Event that stops the block for the target state
        val stopEvent = e10.a(state)

        try {
            suspendCancellableCoroutine<Unit> { continuation ->
                val mutex = Mutex()
                val observer =
                    LifecycleStateObserver(
                        startEvent = startEvent,
                        stopEvent = stopEvent,
                        jobRef = jobRef,
                        scope = scope,
                        continuation = continuation,
                        mutex = mutex,
                        block = block,
                    )
                // The observer is kept here so the finally block can remove it even if the
                // suspension is cancelled.
                observerRef.element = observer
                lifecycle.a(observer)
            }
        } finally {
            // This runs on every exit path, whether ON_DESTROY resumed the continuation or the
            // waiting coroutine was cancelled.
            jobRef.element?.cancel()
            observerRef.element?.let { observer -> lifecycle.b(observer) }
        }
    }
}
