/*
 * Lazily yields the view, then for a ViewGroup everything pt0 produces from its children iterator.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import kotlin.sequences.SequenceScope

class ViewChildrenSequenceLambda(private val view: View) {
    suspend operator fun SequenceScope<View>.invoke() {
        yield(view)
        if (view !is ViewGroup) return
        yieldAll(pt0(ViewGroupIterator(view, 8)))
    }
}
