package unnamed

/** An entry of a list screen (UiListState.Success); title is the text the row shows. */
interface UiItem {
    val title: String
}
