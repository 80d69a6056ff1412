package unnamed

import androidx.compose.runtime.MutableIntState

/** Selects the tab at index. */
class SelectIndexAction(val index: Int, val selectedState: MutableIntState) : () -> Unit {
    override fun invoke() {
        selectedState.intValue = index
    }
}
