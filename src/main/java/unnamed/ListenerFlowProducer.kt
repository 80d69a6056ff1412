/*
 * Turns listener callbacks into a Unit producer: a ChannelListener bound to this scope is
 * registered with the host's registry, then the producer suspends.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class ListenerFlowProducer(
    val source: ListenerHost,
    val context: Context,
) {
    suspend fun ProducerScope<Unit>.run() {
        val listener = ChannelListener(this)
        (source.registry as ListenerRegistry).register(context, RegistrationLambda(0x1.toByte()), listener)
        // awaitClose keeps the producer alive until its channel closes or collection is cancelled,
        // then runs the close handler.
        awaitClose(CloseHandler(source, listener, 0x9.toByte()))
    }
}
