/*
 * Property access and a retry loop over AtomicReference values.
 */
package kotlinx.coroutines.internal

import java.util.concurrent.atomic.AtomicReference

/**
 * Atomic operations for [AtomicReference] fields
 */
public inline var <T> AtomicReference<T>.value: T
    get() = get()
    set(value) = set(value)

/**
 * The loop never ends by itself: the inline action must return from the caller or throw, and it
 * sees a freshly read value on each pass.
 */
public inline fun <T> AtomicReference<T>.loop(action: (AtomicReference<T>, T) -> Unit) {
    while (true) {
        action(this, value)
    }
}
