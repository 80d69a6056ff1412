/*
 * A cancellation callback that also counts as a not-completed state; UserSupplied forwards the
 * cancellation cause to a wrapped user callback.
 */
package kotlinx.coroutines

import unnamed.CancelCallback

internal interface CancelHandler : NotCompleted {
    fun invoke(cause: Throwable?)

    class UserSupplied(
        private val handler: CancelCallback,
    ) : CancelHandler {
        override fun invoke(cause: Throwable?) {
            handler.invoke(cause)
        }

        override fun toString(): String = "CancelHandler.UserSupplied[${handler.classSimpleName}@${hexAddress}]"
    }
}
